/*
 * Lets a web page signal that it is ready: the fragment's loading indicator is hidden and the page
 * receives succeeded true.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;

public class ReadySucceededHandler implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        JsonObject result = new JsonObject();
        fragment.hideLoading();
        result.addProperty("succeeded", true);
        callback.onResult(result);
    }
}
