/*
 * Turns the app's GPS setting on or off for a web page and reports the outcome as JSON.
 * "enabled"=0 stores false at once. "enabled"=1 first checks the device location service and then
 * the runtime permission, and stores true only when both are available; if the permission is
 * missing, it asks the permission controller for it. Replies are 200 with the stored state, 401
 * with a PermissionDenial code, or 400 for any other value of enabled. Each request replaces the
 * controller's single callback before asking for permissions.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.permission.LocationPermission;

import java.util.Arrays;
import java.util.List;

public class GpsSettingHandler implements ApiAction {
    /**
     * These are the only accepted values; a missing parameter is null and is not in this list.
     */
    private static final List<String> ENABLED_VALUES = Arrays.asList("0", "1");

    /**
     * Gives the reason a request to enable was refused; getValue is the number sent to the page as
     * errorType.
     */
    private enum PermissionDenial {
        DENIED_BY_SYSTEM(1),
        DENIED_BY_USER(2),
        DENIED_AUTOMATICALLY(3);

        private final int mValue;

        PermissionDenial(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private final LocationPermission gpsController;

    public GpsSettingHandler(LocationPermission gpsController) {
        this.gpsController = gpsController;
    }

    private void respondError(ResultCallback callback) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 400);
        callback.onResult(result);
    }

    /**
     * Status 401 marks a refusal, and errorType says whether the device location service (1), the
     * user (2) or an automatic denial (3) stopped it.
     */
    private void respondDenied(PermissionDenial denial, ResultCallback callback) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 401);
        result.addProperty("errorType", denial.getValue());
        callback.onResult(result);
    }

    private void respondEnabled(boolean enabled, ResultCallback callback) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 200);
        result.addProperty("enabled", enabled);
        callback.onResult(result);
    }

    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        String enabledValue = uri.getQueryParameter("enabled");
        Context context = fragment.getContext();
        if (!ENABLED_VALUES.contains(enabledValue)) {
            respondError(callback);
            return;
        }
        // Turning the setting off needs no permission, so it is stored and answered before any
        // location check.
        AppPreferences appPreferences = new AppPreferences(context);
        if (TextUtils.equals(enabledValue, "0")) {
            appPreferences.edit().putBoolean("settings.gps_enabled", false).apply();
            respondEnabled(false, callback);
            return;
        }
        // A switched-off location service is reported before the permission is checked, because a
        // grant would not help.
        if (!ViewUtils.isLocationEnabled(context)) {
            respondDenied(PermissionDenial.DENIED_BY_SYSTEM, callback);
            return;
        }
        if (gpsController.isGranted()) {
            appPreferences.edit().putBoolean("settings.gps_enabled", true).apply();
            respondEnabled(true, callback);
            return;
        }
        // The callback must be set before requestPermissions, so that the answer reaches this
        // request's web callback.
        gpsController.setCallback(new LocationPermission.LocationCallback() {
            @Override
            public void onLocationGranted() {
                // The location service is checked again, because it may have been switched off
                // while the permission was being requested.
                if (ViewUtils.isLocationEnabled(context)) {
                    appPreferences.edit().putBoolean("settings.gps_enabled", true).apply();
                    respondEnabled(true, callback);
                } else {
                    respondDenied(PermissionDenial.DENIED_BY_SYSTEM, callback);
                }
            }

            @Override
            public void onLocationDenied() {
                if (ViewUtils.isLocationEnabled(context)) {
                    respondDenied(PermissionDenial.DENIED_BY_USER, callback);
                } else {
                    respondDenied(PermissionDenial.DENIED_BY_SYSTEM, callback);
                }
            }

            @Override
            public void onLocationAutoDenied() {
                if (ViewUtils.isLocationEnabled(context)) {
                    respondDenied(PermissionDenial.DENIED_AUTOMATICALLY, callback);
                } else {
                    respondDenied(PermissionDenial.DENIED_BY_SYSTEM, callback);
                }
            }

            @Override
            public void onLocationPermanentlyDenied() {
                if (ViewUtils.isLocationEnabled(context)) {
                    respondDenied(PermissionDenial.DENIED_BY_USER, callback);
                } else {
                    respondDenied(PermissionDenial.DENIED_BY_SYSTEM, callback);
                }
            }
        });
        gpsController.requestPermissions();
    }
}
