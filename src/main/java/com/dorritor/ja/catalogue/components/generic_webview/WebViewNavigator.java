package com.dorritor.ja.catalogue.components.generic_webview;

import android.webkit.WebView;

public interface WebViewNavigator {

    /**
     * Opens the URL through the app's navigation instead of in the WebView.
     */
    void openUrl(final String url);

    /**
     * Method takes predefined action against custom url scheme
     */
    boolean shouldOverrideUrlLoading(final WebView view, final String url);

    /**
     * Pushes the URL as a new screen.
     */
    void pushUrl(final String url);

    void presentModalUrl(final String url);
}
