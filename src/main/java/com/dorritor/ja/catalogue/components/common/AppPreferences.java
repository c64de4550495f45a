/*
 * Wraps one private SharedPreferences file, chosen by PreferenceFile, and delegates every read and
 * listener call straight to it. Writes go through ChangeTrackingEditor, which records each key it
 * touches and, after apply or commit, sends the local broadcast "update_shared_preference" with
 * those keys in "updated_keys". Typed helpers keep the access token, member id, linkage and flags
 * under fixed key names in the same file. The Old file can only be read, because edit() throws for
 * it. setMemberId also wakes threads waiting on the shared static lock.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.ja.catalogue.models.api.account.Linkage;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AppPreferences implements SharedPreferences {

    /**
     * Monitor shared by every instance: setMemberId calls notifyAll on it after queuing the write,
     * so a thread waiting on this object wakes once a member id is stored.
     */
    public static final Object lock;

    private final PreferenceFile preferenceFile;
    private final Context appContext;
    private final SharedPreferences prefs;

    static {
        lock = new Object();
    }

    public AppPreferences(@NonNull Context context) {
        this(context, PreferenceFile.App);
    }

    public AppPreferences(@NonNull Context context, @NonNull PreferenceFile file) {
        preferenceFile = file;
        // The application context is kept rather than the one passed in, so an instance holds no
        // Activity; it is also what notifyKeysChanged broadcasts through.
        appContext = context.getApplicationContext();
        // Android returns the same SharedPreferences object for the same name, so all instances
        // built for one PreferenceFile see the same data.
        prefs = appContext.getSharedPreferences(file.getName(), Context.MODE_PRIVATE);
    }

    /**
     * The broadcast stays inside this process. The key list is sent as collected, so it may hold
     * duplicates, and it is sent even when empty.
     */
    private void notifyKeysChanged(ArrayList<String> keys) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        Intent msgIntent = new Intent("update_shared_preference");
        msgIntent.putStringArrayListExtra("updated_keys", keys);
        localBroadcastManager.sendBroadcast(msgIntent);
    }

    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    public SharedPreferences.Editor edit() {
        // Any write on an Old instance fails here with an Error, including the helper setters
        // below.
        if (this.preferenceFile == PreferenceFile.Old) {
            throw new Error("coding error");
        }
        return new ChangeTrackingEditor(prefs);
    }

    public Map<String, ?> getAll() {
        return this.prefs.getAll();
    }

    public boolean getBoolean(String key, boolean defVal) {
        return this.prefs.getBoolean(key, defVal);
    }

    public float getFloat(String key, float defVal) {
        return this.prefs.getFloat(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return this.prefs.getInt(key, defVal);
    }

    @Nullable
    public Linkage getLinkage() {
        // Whether a linkage exists depends only on channelkey; missing memberid or
        // update_timestamp read as 0, and a missing uid reads as null.
        String channelKey = getString("linkage.channelkey", null);
        if (channelKey == null) {
            return null;
        }
        Linkage linkage = new Linkage();
        linkage.channelkey = channelKey;
        linkage.memberid = getLong("linkage.memberid", 0);
        linkage.uid = getString("linkage.uid", null);
        linkage.update_timestamp = getLong("linkage.update_timestamp", 0);
        return linkage;
    }

    /**
     * The uid of the stored linkage, or null when there is no linkage.
     */
    @Nullable
    public String getLinkageId() {
        Linkage linkage = getLinkage();
        return linkage == null ? null : linkage.uid;
    }

    public long getLong(String key, long defVal) {
        return this.prefs.getLong(key, defVal);
    }

    @NonNull
    public Context getContext() {
        return this.appContext;
    }

    @Nullable
    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    @Nullable
    public Set<String> getStringSet(String s, Set<String> set) {
        return this.prefs.getStringSet(s, set);
    }

    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public enum PreferenceFile {

        App("uniqlo-app-v4"),
        Old("uniqlo-app-v3"),
        Localization("localization"),
        BarcodeHistory("barcode-history");

        private String mName;

        PreferenceFile(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    public long getMemberId() {
        return getLong("member_id", 0);
    }

    /**
     * An empty or missing token counts as expired. A missing expiry reads as 0, which is always in
     * the past.
     */
    public boolean isAccessTokenExpired() {
        if (TextUtils.isEmpty(getAccessToken())) {
            return true;
        }
        long accessTokenExpire = getLong("accesstoken->expire", 0);
        // The expiry is stored in seconds and compared in milliseconds. Five minutes are added to
        // now, so a token counts as expired five minutes early. For expire 1000, expires is
        // 1,000,000 ms; at 700,000 ms now becomes 1,000,000 and the result is false, while at
        // 700,001 it is true.
        long expires = accessTokenExpire * 1000;
        long now = System.currentTimeMillis() + 5 * 60 * 1000;
        return expires < now;
    }

    public boolean isAccountDeleted() {
        return getBoolean("account_deleted", false);
    }

    public boolean isWelcomeCouponFlag() {
        return getBoolean("welcomecoupon_flg", false);
    }

    /**
     * The flag and the member id removal travel in one edit, so they land together and one
     * broadcast lists both keys. getMemberId then returns 0.
     */
    public void markAccountDeleted() {
        this.edit().
                putBoolean("account_deleted", true).
                remove("member_id").
                apply();
    }

    public void setCatalogMenuPosition(int position) {
        this.edit().putInt("catalog_menu_position", position).apply();
    }

    public void setMemberId(long memberId) {
        // apply() updates the in-memory map before returning, so a thread woken by notifyAll
        // already reads the new id, even though the disk write may still be pending.
        synchronized (AppPreferences.lock) {
            this.edit().putLong("member_id", memberId).apply();
            lock.notifyAll();
        }
    }

    public void saveLinkage(@NonNull Linkage linkage) {
        this.edit().
                putString("linkage.channelkey", linkage.channelkey).
                putLong("linkage.memberid", linkage.memberid).
                putString("linkage.uid", linkage.uid).
                putLong("linkage.update_timestamp", linkage.update_timestamp).
                apply();
    }

    public void saveAccessToken(@NonNull String token, long expire/* in GMT seconds */) {
        this.edit().
                putString("accesstoken->token", token).
                putLong("accesstoken->expire", expire).
                apply();
    }

    public void setWelcomeCouponFlag(boolean result) {
        this.edit().
                putBoolean("welcomecoupon_flg", result).
                apply();
    }

    @NonNull
    public String getAccessToken() {
        return getString("accesstoken->token", "");
    }

    public int getCatalogMenuPosition() {
        // Returns -1 when no position was ever saved.
        return getInt("catalog_menu_position", -1);
    }

    @NonNull
    public String getDeviceHash() {
        return getString("uqapp_device_hash", "");
    }

    /**
     * Removing channelkey is what makes getLinkage return null afterwards; the other three keys
     * are removed so that no stale values remain.
     */
    public void clearLinkage() {
        this.edit().
                remove("linkage.channelkey").
                remove("linkage.memberid").
                remove("linkage.uid").
                remove("linkage.update_timestamp").
                apply();
    }

    /**
     * Wraps a real editor and forwards each call, appending every key passed to a put or remove to
     * changedKeys. The list is not reset after apply or commit.
     */
    private class ChangeTrackingEditor implements SharedPreferences.Editor {
        private final ArrayList<String> changedKeys;
        private final Editor editor;

        @NonNull
        private final SharedPreferences prefs;

        private ChangeTrackingEditor(@NonNull SharedPreferences prefs) {
            this.prefs = prefs;
            this.editor = prefs.edit();
            this.changedKeys = new ArrayList();
        }

        public void apply() {
            // The broadcast goes out after the in-memory values have changed, so receivers that
            // read the keys see the new values.
            this.editor.apply();
            notifyKeysChanged(changedKeys);
        }

        public Editor clear() {
            // Keys are collected from the stored map before clearing, so the broadcast names every
            // key that existed. Android applies clear before the puts of the same edit whatever
            // the call order, so values put in the same edit survive.
            changedKeys.addAll(prefs.getAll().keySet());
            this.editor.clear();
            return this;
        }

        public boolean commit() {
            // commit writes synchronously and returns whether it succeeded; the broadcast is sent
            // whether or not it did.
            boolean result = this.editor.commit();
            notifyKeysChanged(changedKeys);
            return result;
        }

        public Editor putBoolean(String key, boolean value) {
            changedKeys.add(key);
            this.editor.putBoolean(key, value);
            return this;
        }

        public Editor putFloat(String key, float value) {
            changedKeys.add(key);
            this.editor.putFloat(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            changedKeys.add(key);
            this.editor.putInt(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            changedKeys.add(key);
            this.editor.putLong(key, value);
            return this;
        }

        public Editor putString(String key, String value) {
            changedKeys.add(key);
            this.editor.putString(key, value);
            return this;
        }

        public Editor putStringSet(String key, Set<String> value) {
            changedKeys.add(key);
            this.editor.putStringSet(key, value);
            return this;
        }

        public Editor remove(String key) {
            changedKeys.add(key);
            this.editor.remove(key);
            return this;
        }
    }

}
