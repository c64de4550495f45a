/*
 * Replies with the stored cart number and cart token when DeepLinkGuard allows the my-store
 * feature, and with only status 400 when it does not.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;

public class CartAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment webViewFragment, @NonNull WebView webView, @NonNull String apiName, @NonNull Uri uri, @NonNull ResultCallback resultCallback) {
        final com.google.gson.JsonObject result = new com.google.gson.JsonObject();

        if (!DeepLinkGuard.getInstance().isMyStoreAllowed()) {
            result.addProperty("status", 400);
        } else {
            result.addProperty("status", "200");
            // Both reads default to null, which Gson writes as JSON null when nothing is stored
            // under cart_no or cart_token.
            result.addProperty("cart_no", new AppPreferences(webViewFragment.getContext()).getString("cart_no", null));
            result.addProperty("token", new AppPreferences(webViewFragment.getContext()).getString("cart_token", null));
        }

        resultCallback.onResult(result);
    }
}
