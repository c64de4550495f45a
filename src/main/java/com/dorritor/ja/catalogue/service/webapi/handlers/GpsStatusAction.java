/*
 * Answers a page's query about location with status 200 and one boolean that combines three
 * checks; no other status is ever sent.
 */
package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.permission.LocationPermission;

/**
 * The counterpart of setLocationEnabled: location counts as enabled when the app setting is on,
 * the device's location is on and the permission is granted.
 */
public class GpsStatusAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        Context context = fragment.getContext();
        JsonObject result = new JsonObject();
        result.addProperty("status", 200);
        // The && chain short-circuits from left to right. The ViewUtils check runs only when the
        // app setting is on, and LocationPermission.clearAutoDeniedIfGranted runs only when both
        // earlier checks pass; reordering the chain changes which of these calls run on each
        // query.
        result.addProperty("enabled", GeolocationController.getInstance().isGpsEnabled()
                && ViewUtils.isLocationEnabled(context)
                && LocationPermission.clearAutoDeniedIfGranted(context));
        callback.onResult(result);
    }
}
