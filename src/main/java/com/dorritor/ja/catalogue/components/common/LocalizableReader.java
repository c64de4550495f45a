/*
 * Reads a strings table in the `"key" = "value";` line format into a map. parseLocalizable decodes
 * the stream as UTF-8 and hands each line to parseKeyValue, which calls parseQuotedField twice:
 * once for the key, then again on the text after the key for the value. Lines without two closed
 * quoted fields are skipped. A SHA-256 digest of the accepted pairs is added to the same map. The
 * loadLocalizable overloads open a URL and pass its stream to parseLocalizable.
 */
package com.dorritor.ja.catalogue.components.common;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class LocalizableReader {

	@NonNull
	public static Map<String,String> parseLocalizable(@NonNull InputStream inputStream) throws IOException {

		InputStreamReader inputStreamReader;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			// Wrapping the checked encoding exception means callers only have to handle
			// IOException.
			throw new IOException(e);
		}

		// Collects each accepted pair as key, tab, value, newline in file order, so a repeated key
		// adds every occurrence to the digest even though the map keeps only the last.
		StringBuilder digestSourceBuilder = new StringBuilder();
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		String line;
		Map<String, String> resultMap = new HashMap<>();

		while((line = bufferedReader.readLine()) != null) {
			Pair<String, String> pair = parseKeyValue(line);
			if(pair != null) {
				// A later line with the same key overwrites the earlier value.
				resultMap.put(pair.first, pair.second);
				digestSourceBuilder.append(pair.first).append("\t").append(pair.second).append("\n");
			}
		}
		// Put after the loop, so this entry replaces any file line using the same key; an empty
		// stream still yields a map holding just this entry.
		resultMap.put("Localizable.digest", HashUtils.sha256(new String(digestSourceBuilder)));

		return resultMap;
	}

	@NonNull
	public static Map<String, String> loadLocalizable(@NonNull String url) throws IOException {
		return loadLocalizable(new URL(url));
	}

	@NonNull
	public static Map<String, String> loadLocalizable(@NonNull URL url) throws IOException {
		// Opens the URL connection and parses its stream.
		return parseLocalizable(url.openConnection().getInputStream());
	}

	/**
	 * A simple parser for one double-quoted field of the key-value format, i.e. <code>"key" = "value";</code><br>
	 * <ul>
	 * <li>The escapes <code>\\</code>, <code>\"</code> and <code>\n</code> are unescaped.
	 * <li><code>"key1"="value1" "key2"="value2"</code> cannot be parsed correctly.
	 * </ul>
	 *
	 * @param input the input string
	 * @return three elements: the text before the opening quote, the unescaped field,
	 *         and the text after the closing quote; null if no closed field is found.
	 */
	@Nullable
	public static String[] parseQuotedField(@NonNull String input) {
		// The first double quote anywhere in the line opens the field; everything before it is
		// returned verbatim as element 0.
		int keyStartingPosition = input.indexOf('"');

		if(keyStartingPosition == -1) {
			return null;
		}

		String beforeKeyString = input.substring(0, keyStartingPosition);
		StringBuilder keyBuilder = new StringBuilder();
		char[] inputCharArray = input.toCharArray();
		// True when the previous character was a backslash that has not yet been consumed by an
		// escape.
		boolean backslashEscape = false;
		// Starts just after the opening quote; when the closing quote is found the loop breaks
		// with the cursor on that quote.
		int cursor = 1 + keyStartingPosition;
		boolean closeFound = false;

		for(; cursor < inputCharArray.length; cursor++) {
			char currentLetter = inputCharArray[cursor];
			switch(currentLetter) {
				case '\\':
					if(backslashEscape) {
						keyBuilder.append('\\');
						backslashEscape = false;
					} else {
						backslashEscape = true;
					}
					break;

				case '"':
					if(!backslashEscape) {
						closeFound = true;
					} else {
						keyBuilder.append(inputCharArray[cursor]);
						backslashEscape = false;
					}
					break;

				// A plain n is kept as is, but after a backslash it becomes a newline character.
				case 'n':
					if(!backslashEscape) {
						keyBuilder.append(inputCharArray[cursor]);
					} else {
						keyBuilder.append('\n');
						backslashEscape = false;
					}
					break;

				default:
					// A backslash before any other character is dropped, so \t yields a plain t.
					keyBuilder.append(inputCharArray[cursor]);
					backslashEscape = false;
					break;
			}

			if(closeFound) {
				break;
			}
		}

		if(!closeFound) {
			return null;
		}

		// For `"a\"b" = "c";` this returns "", `a"b` and ` = "c";`; if the closing quote is the
		// last character, the third element is empty.
		String afterKeyString = input.substring(cursor + 1);
		return new String[] {beforeKeyString, new String(keyBuilder), afterKeyString};
	}

	@Nullable
	private static Pair<String, String> parseKeyValue(@NonNull String input) {

		String[] keyParseResult = parseQuotedField(input);
		if(keyParseResult == null) { return null; }

		// The value is looked up only in the text after the key's closing quote, so the ` = ` and
		// the trailing `;` are skipped; `"k" = "v";` gives ("k", "v").
		String[] valueParseResult = parseQuotedField(keyParseResult[2]);
		if(valueParseResult == null) { return null; }

		return Pair.create(keyParseResult[1], valueParseResult[1]);
	}
}
