/*
 * Answers a page's network query synchronously with status 200 and an "available" flag from
 * NetworkStatus; no query parameter is read.
 */
package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.common.NetworkStatus;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;

/**
 * Tells the page whether the device has a usable network.
 */
public class NetworkStatusAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 200);
        // The status is 200 whatever the answer, so a page must read "available", not the status,
        // to tell that the device is offline.
        result.addProperty("available", NetworkStatus.isNetworkAvailable(fragment.getContext()));
        callback.onResult(result);
    }
}
