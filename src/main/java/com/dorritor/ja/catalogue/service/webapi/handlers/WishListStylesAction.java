/*
 * Lists every favourite style id for a page. After the DeepLinkGuard check it reads the style
 * summary from CollectionModel and copies each style's Id into a JSON array, replying through the
 * callback when the read ends.
 */
package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;

/**
 * Lists the favourite style ids the way getMyStores lists store ids; status 400 when favourites are
 * not allowed, otherwise the request status.
 */
public class WishListStylesAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull final ResultCallback callback) {
        // No query parameter is read; the guard alone decides whether a summary read starts.
        if (!DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.STYLE, new ResponseCallback<Summary>() {
            @Override
            public void onSuccess(@NonNull Summary summary) {
                JsonArray styleIds = new JsonArray();
                // A null style list gives an empty styleIds array under status 200, whereas a
                // failed read has no array at all.
                if (summary.style != null) {
                    for (Summary.Style style : summary.style) {
                        JsonObject id = new JsonObject();
                        // Each id goes in as an object with an "Id" field, in the summary's order,
                        // with duplicates kept and a null Id written by Gson as JSON null.
                        id.addProperty("Id", style.Id);
                        styleIds.add(id);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                result.add("styleIds", styleIds);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int status, @Nullable Summary summary) {
                // The model's status is relayed unchanged, and the failure summary is dropped.
                JsonObject result = new JsonObject();
                result.addProperty("status", status);
                callback.onResult(result);
            }
        });
    }
}
