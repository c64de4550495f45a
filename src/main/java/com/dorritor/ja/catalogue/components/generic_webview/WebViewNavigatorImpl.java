/*
 * Routes WebView navigation through the hosting activity's TransitionManager.
 * shouldOverrideUrlLoading checks the URL prefixes in a fixed order and returns true once a
 * handler takes the URL; otherwise it returns false, so the WebView loads the URL itself. pushUrl
 * and presentModalUrl rebuild a URL with a transition query and route it, ignoring empty URLs.
 */
package com.dorritor.ja.catalogue.components.generic_webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

public class WebViewNavigatorImpl implements WebViewNavigator {
    private final Context context;
    private final TransitionManager navigator;

    public WebViewNavigatorImpl(final Context context) {
        this.context = context;
        // The context must be a CatalogueBaseActivity, or this cast throws a ClassCastException.
        navigator = ((CatalogueBaseActivity) context).getMessageView();
    }

    private void handleIntentUrl(final String url) {
        navigator.openIntentUri(url);
    }

    @Override
    public void openUrl(final String url) {
        navigator.openUriString(url);
    }

    /**
     * Method takes predefined action against custom url scheme
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning false for an empty URL leaves loading to the WebView.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The app's own scheme is routed inside the app rather than loaded.
        if (url.startsWith("uniqloapp:")) {
            navigator.routeUri(new UrlSchemeHandler.SchemeUrlBuilder(url).build());
            return true;
        }

        // mailto link
        if (url.startsWith("mailto:")) {
            openMailto(url);
            return true;
        }

        // intent url
        if (url.startsWith("intent:")) {
            handleIntentUrl(url);
            return true;
        }

        // play store url
        if (url.startsWith("market:")) {
            navigator.openUrl(url);
            return true;
        }
        //外部アプリのurlスキーム
        //例）tel:
        if (navigator != null && navigator.isExtraAppScheme(url)){
            navigator.openUrl(url);
            return true;
        }

        return false;
    }

    @Override
    public void pushUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            final UrlSchemeHandler.SchemeUrlBuilder schemeUrlBuilder = new UrlSchemeHandler.SchemeUrlBuilder(url);
            // The URL is routed with "push" passed as its transition value, through replaceQuery.
            schemeUrlBuilder.replaceQuery("transition", "push");
            navigator.routeUri(schemeUrlBuilder.build());
        }
    }

    @Override
    public void presentModalUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            final UrlSchemeHandler.SchemeUrlBuilder schemeUrlBuilder = new UrlSchemeHandler.SchemeUrlBuilder(url);
            // Same as pushUrl, but with the modal transition value.
            schemeUrlBuilder.replaceQuery("transition", "modal_with_push_animation");
            navigator.routeUri(schemeUrlBuilder.build());
        }
    }

    public void openMailto(final String url) {
        navigator.openSendToUri(url);
    }
}
