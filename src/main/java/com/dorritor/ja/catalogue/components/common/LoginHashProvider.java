/*
 * Produces a login hash string that identifies this device. On API 26 and above it is the SHA-256
 * of the secure ANDROID_ID setting. On older versions it is the value stored under
 * "uqapp_login_hash" in AppPreferences, or, when that is empty, the SHA-256 of a new random UUID.
 * That new value is not saved here, so without a stored value each call returns a different hash.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class LoginHashProvider {
    protected enum LoginHashType {
        UUID,
        ANDROID_ID,
    }

    private String getAndroidIdHash(Context context) {
        return HashUtils.sha256(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private String getUuidHash(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        // A stored value is returned as is, without hashing again.
        String uuid = preferences.getString("uqapp_login_hash", null);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        return HashUtils.sha256(UUID.randomUUID().toString());
    }

    private LoginHashType getHashType(Context context) {
        // ANDROID_ID on API 26 and above, UUID below
        LoginHashType type = LoginHashType.UUID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = LoginHashType.ANDROID_ID;
        }

        AppLog.logVerbose("LoginHashType", "getType " + type);

        return type;
    }

    public String getLoginHash(Context context) {
        String hash = null;

        LoginHashType type = getHashType(context);
        if (type == LoginHashType.UUID) {
            hash = getUuidHash(context);
        } else if (type == LoginHashType.ANDROID_ID) {
            hash = getAndroidIdHash(context);
        }

        return hash;
    }
}
