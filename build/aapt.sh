#!/usr/bin/env bash
# One aapt run for the build: R.java for the app and for each AAR's package, and the binary resource
# file (resources.ap_) that Robolectric reads. Before it, each AAR is unpacked and its classes.jar (and bundled libs/*.jar)
# is unpacked into target/classes, which javac and surefire both read.
set -e
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
# The manifest aapt and Robolectric read: ${appScheme} is the code's own link scheme, as its push notifications write it.
scheme=$(sed -n 's/.*Uri.parse("\([a-z]*\):\/\/");.*/\1/p' "$base/src/main/java/com/dorritor/ja/catalogue/components/fcm/FCMMessagingJobService.java")
sed "s/\${appScheme}/$scheme/" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
# Resource names that the code gives with its brand word (the scheme's first part) stand in src/main/res with BRAND
# (Brand inside a camel-case id) in its place; aapt reads a copy with the word.
brand=${scheme%app}
rm -rf "$target/res" && cp -r "$base/src/main/res" "$target/res"
for file in $(find "$target/res" -name '*BRAND*'); do mv "$file" "${file//BRAND/$brand}"; done
grep -rl --include='*.xml' 'BRAND\|Brand' "$target/res" | xargs -r sed -i "s/BRAND/$brand/g; s/Brand/${brand^}/g"
res=(-S "$target/res"); pkgs=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  if [ ! -f "$aar/.unpacked" ]; then
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    touch "$aar/.unpacked"
  fi
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$target/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -I "$framework" -F "$target/resources.ap_"
