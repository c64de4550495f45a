/*
 * Computes a SHA-256 digest as lowercase hex, and an HMAC-SHA256 as Base64, of a string. Both
 * encode their strings with String.getBytes(), which uses the platform default charset (UTF-8 on
 * Android). Checked crypto exceptions are rethrown as Error, so callers have nothing to catch.
 */
package com.dorritor.ja.catalogue.components.common;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    @NonNull
    public static String sha256(@NonNull String in) {
        return digest(in, "SHA-256");
    }

    public static String hmacSha256Base64(@NonNull String in, @NonNull String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            final Mac hmacSha256 = Mac.getInstance("HmacSHA256");
            hmacSha256.init(keySpec);
            // NO_WRAP leaves out line breaks, so the result is one unbroken Base64 line.
            return Base64.encodeToString(hmacSha256.doFinal(in.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new Error(e);
        } catch (InvalidKeyException e) {
            throw new Error(e);
        }
    }

    @NonNull
    private static String toHex(@NonNull byte[] bytes) {
        final char[] HEX = "0123456789abcdef".toCharArray();
        final char[] buf = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xff turns a negative byte into its unsigned value (byte -91 becomes
            // 165) so that the shifts index HEX correctly.
            int val = bytes[i] & 0xff;
            // Each byte gives two characters, high nibble first: 0xA5 gives "a5". A SHA-256 digest
            // of 32 bytes therefore becomes 64 characters.
            buf[i * 2 + 0] = HEX[val >>> 4];
            buf[i * 2 + 1] = HEX[val & 0xf];
        }
        return new String(buf);
    }

    @NonNull
    private static String digest(@NonNull String in, @NonNull String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(in.getBytes());
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new Error(e.getMessage());
        }
    }
}
