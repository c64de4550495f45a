/*
 * Adds or removes a favorite style when a web page asks for it. The style_id query value goes to
 * the collection model unchanged, and "collectioned" chooses between create and delete. The
 * model's answer becomes a JSON result with status, message and an updated flag. A missing
 * parameter, or a guard that does not allow favorites, gives a 400 reply with updated set to false
 * and no message.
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

public class FavoriteStyleHandler implements ApiAction {
    private void updateFavoriteStyle(Uri uri, final ResultCallback callback) {
        String styleId = uri.getQueryParameter("style_id");
        String collectioned = uri.getQueryParameter("collectioned");

        // Both values only need to be present, so an empty string still passes this check.
        if (styleId == null || collectioned == null) {
            throw new InvalidParameterException();
        }
        if (!DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            throw new InvalidParameterException();
        }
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
        // Only "true" creates the favorite; any other value, including "TRUE", deletes it.
        if (TextUtils.equals(collectioned, "true")) {
            CollectionModel.getInstance().createFavoriteStyleWithoutErrorDialog(styleId, responseCallback);
        } else {
            CollectionModel.getInstance().deleteFavoriteStyleWithoutErrorDialog(styleId, responseCallback);
        }
    }

    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        try {
            updateFavoriteStyle(uri, callback);
        } catch (InvalidParameterException e) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            result.addProperty("updated", false);
            callback.onResult(result);
        }
    }
}
