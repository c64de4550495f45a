/*
 * Keeps localized strings in the Localization preference file and reads them back by tag. The
 * singleton comes from the application and needs setContext before any other method, otherwise
 * getContext throws an Error. Each method opens a new AppPreferences on that file, so all of them
 * share one stored map.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainApplication;

import java.util.Map;

public class StringResource {

    /**
     * save writes only the given map and the version code, so getDigest finds a value only if the
     * saved map contained this key.
     */
    public static final String DIGEST_KEY = "Localizable.digest";
    private static final String VERSION_CODE_KEY = "app.version";

    private Context mContext;

    private StringResource() {
    }

    @NonNull
    private Context getContext() {
        if (mContext == null) {
            throw new Error("coding error: must set context before calling this method");
        }
        return mContext;
    }

    @NonNull
    public static StringResource getInstance() {
        return MainApplication.getInstance().getSingleton(StringResource.class);
    }

    public boolean contains(@NonNull String tagName) {
        return new AppPreferences(getContext(), AppPreferences.PreferenceFile.Localization).contains(tagName);
    }

    public String get(@NonNull String tagName) {
        // A missing tag gives "".
        return new AppPreferences(getContext(), AppPreferences.PreferenceFile.Localization).getString(tagName, "");
    }

    @SuppressWarnings("ConstantConditions")
    public String getDigest() {
        return new AppPreferences(getContext(), AppPreferences.PreferenceFile.Localization).getString(DIGEST_KEY, "");
    }

    public int getVersionCode() {
        // Returns -1 until save has run at least once.
        return new AppPreferences(getContext(), AppPreferences.PreferenceFile.Localization).getInt(VERSION_CODE_KEY, -1);
    }

    public void save(@NonNull Map<String, String> stringResource, int versionCode) {
        SharedPreferences.Editor editor = new AppPreferences(getContext(), AppPreferences.PreferenceFile.Localization).edit();
        // Clearing and putting in one editor replace the whole file in a single apply: Android
        // applies clear first, so the new entries survive. The broadcast lists every old key
        // together with the new ones.
        editor.clear();
        for (Map.Entry<String, String> entry : stringResource.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.putInt(VERSION_CODE_KEY, versionCode);
        editor.apply();
    }

    public StringResource setContext(@NonNull Context context) {
        mContext = context;
        return this;
    }
}
