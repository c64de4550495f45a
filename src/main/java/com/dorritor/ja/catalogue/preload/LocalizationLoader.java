/*
 * Loads localized strings into StringResource from two sources. The bundled asset
 * localizable/localized.strings is parsed and saved when no digest is stored or when the stored
 * version code differs from the app's. Then, if localization text is given, its pairs are saved
 * when their Localizable.digest differs from the digest read at the start. An IOException ends the
 * load quietly, and the callback does not run.
 */
package com.dorritor.ja.catalogue.preload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.common.LocalizableReader;
import com.dorritor.ja.catalogue.components.common.StringResource;

import java.io.IOException;
import java.util.Map;

/**
 * Force localization loading.
 * Saves localized strings into StringResource.
 */
public class LocalizationLoader {
    private Context context;

    public LocalizationLoader(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public void loadStrings(@Nullable String localization, @Nullable Runnable callback) {
        // The context is set before the stored version code and digest are read.
        StringResource.getInstance().setContext(getContext());
        int previousVersion = StringResource.getInstance().getVersionCode();
        String previousDigest = StringResource.getInstance().getDigest();
        PackageInfo pInfo = null;
        try {
            pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up the app's own package throws an Error.
            throw new Error();
        }

        Map<String, String> keyValue;
        try {
            // An empty stored digest forces the asset to load, as does a version code that differs
            // from the installed app's.
            if (previousDigest.equals("") || previousVersion != pInfo.versionCode) {
                keyValue = LocalizableReader.parseLocalizable(getContext().getAssets().open("localizable/localized.strings"));
                StringResource.getInstance().save(keyValue, pInfo.versionCode);
            }

            if (localization != null) {
                keyValue = LocalizableReader.loadLocalizable(localization);

                // The comparison uses the digest read at the start, not one stored by the asset
                // step just before.
                if (previousDigest.equals(keyValue.get("Localizable.digest")) == false) {
                    StringResource.getInstance().save(keyValue, pInfo.versionCode);
                }
            }

            if (callback != null) {
                callback.run();
            }
        } catch (IOException e) {}
    }

    public void loadDefault() {
        // Only the bundled asset step can run, and there is no callback.
        loadStrings(null, null);
    }
}
