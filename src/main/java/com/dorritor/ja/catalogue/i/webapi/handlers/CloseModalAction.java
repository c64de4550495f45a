/*
 * Closes the page by finishing the hosting activity; resultCallback is never called, so the page
 * gets no reply.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;

public class CloseModalAction implements ApiAction {
    @Override
    public void handle(@NonNull final WebViewFragment webViewFragment,
                       @NonNull final WebView webView, @NonNull final String apiName,
                       @NonNull final Uri uri,
                       @NonNull final ResultCallback resultCallback) {
        webViewFragment.getActivity().finish();
    }
}
