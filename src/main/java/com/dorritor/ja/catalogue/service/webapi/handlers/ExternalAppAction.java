package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;

/**
 * Opens the "url" parameter in another app, as the web view does for intent and app scheme
 * links; status 400 when it is missing.
 */
public class ExternalAppAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        String url = uri.getQueryParameter("url");
        JsonObject result = new JsonObject();
        // A missing url and an empty one both get 400.
        if (TextUtils.isEmpty(url)) {
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        TransitionManager navigator = fragment.getMessageView();
        // An intent: URL falls back to the store page of its package when the app is missing.
        if (url.startsWith("intent:")) {
            navigator.openIntentUri(url);
        } else {
            navigator.openUrl(url);
        }
        // Status 200 is sent without checking whether another app took the link.
        result.addProperty("status", 200);
        callback.onResult(result);
    }
}
