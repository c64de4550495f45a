/*
 * Answers the page with the device position, using a fresh or cached fix chosen by the noCache
 * query value. handle validates noCache, checks permission through LocationPermission, and asks
 * GeolocationController for a location. respondLocation sends
 * {"coordinate":{"longitude":..,"latitude":..}}. Denied permission, GPS off for a fresh fix, and a
 * fix read from local storage all reply with an empty object through respondMessage.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.permission.LocationPermission;

public class GeolocationAction implements ApiAction {
    private void respondLocation(final double latitude, final double longitude, final ResultCallback resultCallback) {
        final com.google.gson.JsonObject output = new com.google.gson.JsonObject();

        final com.google.gson.JsonObject coordinate = new com.google.gson.JsonObject();
        output.add("coordinate", coordinate);

        coordinate.addProperty("longitude", longitude);
        coordinate.addProperty("latitude", latitude);
        resultCallback.onResult(output);
    }

    private void respondMessage(final String message, final ResultCallback resultCallback) {
        final com.google.gson.JsonObject output = new com.google.gson.JsonObject();

        // A null or empty message leaves the object empty, giving {}.
        if (!TextUtils.isEmpty(message))
            output.addProperty("message", message);

        resultCallback.onResult(output);
    }

    @Override
    public void handle(@NonNull final WebViewFragment webViewFragment, @NonNull final WebView webView, @NonNull final String apiName, @NonNull final Uri uri, @NonNull final ResultCallback resultCallback) {
        final String noCache = uri.getQueryParameter("noCache");
        final GeolocationController.LocationMode locationMode;

        // Only the exact strings "1" and "0" are accepted; a missing or other value, such as
        // noCache=true, replies {"message":"noCache is invalid."}.
        if (TextUtils.equals(noCache, "1")) {
            locationMode = GeolocationController.LocationMode.UPDATE_LOCATION;
        }
        else if (TextUtils.equals(noCache, "0")) {
            locationMode = GeolocationController.LocationMode.CACHED_LOCATION;
        }
        else {
            respondMessage("noCache is invalid.", resultCallback);
            return;
        }

        // A false result is treated as permission not granted.
        if (LocationPermission.clearAutoDeniedIfGranted(webViewFragment.getContext())) {
            // A fresh fix needs GPS, so with GPS off no request is made; cached mode still
            // proceeds.
            if (locationMode == GeolocationController.LocationMode.UPDATE_LOCATION
                    && !GeolocationController.getInstance().isGpsEnabled()) {
                respondMessage(null, resultCallback);
                return;
            }

            GeolocationController.getInstance().requestLocation(new GeolocationController.LocationCallback() {
                @Override
                public void onLocation(final double latitude, final double longitude, @NonNull final GeolocationController.LocationSource source) {
                    // A position from local storage is answered with {}, so the page only receives
                    // coordinates from other sources.
                    if (source != GeolocationController.LocationSource.LOCAL_STORAGE) {
                        respondLocation(latitude, longitude, resultCallback);
                    } else {
                        respondMessage(null, resultCallback);
                    }
                }
            }, locationMode);
        } else {
            // permission not granted
            respondMessage(null, resultCallback);
        }
    }
}
