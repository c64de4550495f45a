/*
 * Static helpers that supply values for API request headers: fixed API, client and build versions,
 * app and OS versions, device ids from the old preference file, and SHA-256 hashes that mix in the
 * channel key from the cached start configuration. generateNonce, buildChannelHash, hashSignature
 * and buildSignatureHeader work together to sign a request. hashSignature and buildSignatureHeader
 * both take the nonce, and hashSignature also takes the channel hash.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.security.SecureRandom;

public class RequestHeaders {
    public static int getApiVersion() {
        return 1;
    }

    @NonNull
    public static String getAccountDeviceId(@NonNull Context context) {
        return new AppPreferences(context, AppPreferences.PreferenceFile.Old).getString("account_device_id", "");
    }

    public static String buildSignatureHeader(@NonNull Context context, long nonce, @NonNull String signature) {
        // Produces, for example, Signature signature-type:"FR-DEFAULT",nonce:"42",signature:"abc".
        return "Signature signature-type:\"FR-DEFAULT\","
                + "nonce:\"" + nonce + "\","
                + "signature:\"" + signature + "\"";
    }

    @NonNull
    public static String buildChannelHash(@NonNull Context context, String accessToken) {
        // Concatenates channel key, token and device model with no separators before hashing; a
        // null token is concatenated as the text "null".
        return HashUtils.sha256(
                MobileAppModel.getInstance().getCachedStart().get("accountpf_app_channelkey")
                        + accessToken
                        + getDeviceModel());
    }

    public static String hashSignature(
            @NonNull String requestMethod,
            @NonNull String contentType,
            @NonNull String requestUrl,
            @NonNull String deviceId,
            @NonNull String requestBody,
            @NonNull String clientSignature,
            long nonce,
            @NonNull String ChannelHash) {
        // Fields are joined with no separators in this fixed order, so changing the order or any
        // field changes the signature. The result is passed with the request body to
        // HashUtils.hmacSha256Base64.
        String signatureRequest =
                requestMethod
                        + contentType
                        + requestUrl
                        + ChannelHash
                        + clientSignature
                        + deviceId
                        + nonce;

        return HashUtils.hmacSha256Base64(signatureRequest, requestBody);
    }

    @NonNull
    public static String getDeviceModel() {
        // Brand, model and manufacturer joined by single spaces; this string is also an input to
        // buildChannelHash.
        return Build.BRAND + " " + Build.MODEL + " " + Build.MANUFACTURER;
    }

    @NonNull
    public static String getMessageDeviceHash(@NonNull Context context) {
        return new AppPreferences(context, AppPreferences.PreferenceFile.Old).getString("message_device_hash", "");
    }

    @NonNull
    public static String getDeviceIdOrFallback(@NonNull Context context, String accessToken) {
        String accountDeviceId = getAccountDeviceId(context);
        // Uses the SHA-256 of the stored account device id when there is one, otherwise the
        // channel hash built from the access token.
        return TextUtils.isEmpty(accountDeviceId)
                ? buildChannelHash(context, accessToken)
                : HashUtils.sha256(accountDeviceId);
    }

    public static int getClientVersion() {
        return 1;
    }

    @NonNull
    public static String getDeviceChannelHash(@NonNull Context context) {
        // A missing device_id is read as -1 and concatenated as the text "-1".
        return HashUtils.sha256(
                MobileAppModel.getInstance().getCachedStart().get("accountpf_app_channelkey")
                        + new AppPreferences(context, AppPreferences.PreferenceFile.Old).getLong("device_id", -1));
    }

    public static long generateNonce() {
        SecureRandom random = new SecureRandom();
        // The remainder ranges from -(2^32-1) to 2^32-1, so after adding 1 the nonce lies between
        // -4294967294 and 4294967296; a remainder of -1 gives 0.
        return random.nextLong() % (1L << 32) + 1L;
    }

    @NonNull
    public static String getCertificateId(@NonNull Context context) {
        return new AppPreferences(context, AppPreferences.PreferenceFile.Old).getString("certificate_id", "");
    }

    public static int getBuildNumber() {
        return 1;
    }

    @NonNull
    public static String getAppVersionName(Context context) {
        try {
            return context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked lookup failure into an unchecked Error, so callers need no
            // exception handling.
            throw new Error(e);
        }
    }

    @NonNull
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getChannelUid(@NonNull Context context) {
        // Reads "channeluid" from the default preference file, unlike the other getters here that
        // use the old file, and joins it to the channel key with "::".
        return MobileAppModel.getInstance().getCachedStart().get("accountpf_app_channelkey")
                + "::"
                + new AppPreferences(context).getString("channeluid", "");
    }
}
