/*
 * Adds or removes a favorite item when a web page asks for it. The item code and color code query
 * values are joined into one identifier. The "collectioned" value then picks whether the
 * collection model creates or deletes that favorite. The model's answer becomes a JSON result with
 * status, message and an updated flag. Missing parameters, or a deep-link guard that does not
 * allow favorites, end in a 400 "invalid parameter" reply from handle, and the model is not
 * called.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;

import java.security.InvalidParameterException;

public class FavoriteItemHandler implements ApiAction {
    /**
     * Throws InvalidParameterException for a bad request, and handle turns that into the error
     * reply. Otherwise this method replies only through the model callback.
     */
    private void updateFavoriteItem(Uri uri, final ResultCallback callback) {
        String itemCode = uri.getQueryParameter("item_code");
        String colorCode = uri.getQueryParameter("color_code");
        String collectioned = uri.getQueryParameter("collectioned");

        if (itemCode == null || colorCode == null || collectioned == null) {
            throw new InvalidParameterException();
        }
        if (!DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            throw new InvalidParameterException();
        }
        // For example, item code "123" and color code "09" give "123-09".
        String itemId = itemCode + "-" + colorCode;
        ResponseCallback<CollectionApiStatus> responseCallback = new ResponseCallback<CollectionApiStatus>() {
            @Override
            public void onSuccess(@NonNull CollectionApiStatus apiStatus) {
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                result.addProperty("message", apiStatus.message);
                result.addProperty("updated", true);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int i, @Nullable CollectionApiStatus apiStatus) {
                JsonObject result = new JsonObject();
                result.addProperty("status", i);
                result.addProperty("message", apiStatus != null ? apiStatus.message : null);
                result.addProperty("updated", false);
                callback.onResult(result);
            }
        };
        // Only the exact string "true" creates the favorite; "false" or any other value deletes
        // it.
        if (TextUtils.equals(collectioned, "true")) {
            CollectionModel.getInstance().createFavoriteItemWithoutErrorDialog(itemId, responseCallback);
        } else {
            CollectionModel.getInstance().deleteFavoriteItemWithoutErrorDialog(itemId, responseCallback);
        }
    }

    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        // Any exception thrown while validating or starting the request, not only the parameter
        // check, ends in the same 400 reply.
        try {
            updateFavoriteItem(uri, callback);
        } catch (Exception e) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            result.addProperty("message", "invalid parameter");
            result.addProperty("updated", false);
            callback.onResult(result);
        }
    }
}
