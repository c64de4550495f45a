package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.gds.GdsModel;

/**
 * The counterpart of getCart: stores the page's cart number and token, then refreshes the cart
 * count from them. Status 400 for a missing value or when the guard blocks the cart.
 */
public class SetCartAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        String cartNo = uri.getQueryParameter("cart_no");
        String token = uri.getQueryParameter("token");
        JsonObject result = new JsonObject();
        // Both values must be non-empty and the guard must allow the store. Otherwise nothing is
        // stored.
        if (TextUtils.isEmpty(cartNo) || TextUtils.isEmpty(token) || !DeepLinkGuard.getInstance().isMyStoreAllowed()) {
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        new AppPreferences(fragment.getContext()).edit()
                .putString("cart_no", cartNo)
                .putString("cart_token", token)
                .apply();
        // A new cart is read again even after an earlier read succeeded.
        GdsModel.getInstance().setGdsConnectEnable();
        // Runs after the new cart number and token are written, so the refresh uses them.
        GdsModel.getInstance().updatePreferenceCartNumIfNeed();
        result.addProperty("status", 200);
        callback.onResult(result);
    }
}
