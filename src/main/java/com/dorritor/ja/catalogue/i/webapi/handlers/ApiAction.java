package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;

/**
 * One request from JavaScript; implementations report through resultCallback, possibly
 * asynchronously.
 */
public interface ApiAction {
    /**
     * Handles the provided Uri
     *
     * @param webView    Current WebView object
     * @param uri        uri parsed
     * @param resultCallback callback for returning a response to JavaScript code
     */
    void handle(@NonNull final WebViewFragment webViewFragment,
                @NonNull final WebView webView,
                @NonNull final String apiName,
                @NonNull final Uri uri,
                @NonNull final ResultCallback resultCallback);
}
