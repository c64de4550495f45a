/*
 * Lists every favourite item id for a page. After the DeepLinkGuard check it reads the item
 * summary from CollectionModel and copies each online-store entry's Id into a JSON array of
 * one-field objects, answering through the callback when the read ends.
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
 * Lists the favourite item ids the way getMyStores lists store ids; status 400 when favourites are
 * not allowed, otherwise the request status.
 */
public class WishListItemsAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull final ResultCallback callback) {
        // No query parameter is needed; only the guard can stop the request before a summary read
        // starts.
        if (!DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.ITEM, new ResponseCallback<Summary>() {
            @Override
            public void onSuccess(@NonNull Summary summary) {
                JsonArray itemIds = new JsonArray();
                // Missing sections give an empty itemIds array with status 200, so a member with
                // no favourites still gets a success answer with an array.
                if (summary.item != null && summary.item.onlineStore != null) {
                    for (Summary.Item.OnlineStore item : summary.item.onlineStore) {
                        JsonObject id = new JsonObject();
                        // Each entry is wrapped as an object with an "Id" field rather than added
                        // as a bare string. Entries keep the summary's order and its duplicates,
                        // and Gson writes a null Id as JSON null.
                        id.addProperty("Id", item.Id);
                        itemIds.add(id);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                result.add("itemIds", itemIds);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int status, @Nullable Summary summary) {
                // On failure the model's status is passed through and no itemIds field is added.
                JsonObject result = new JsonObject();
                result.addProperty("status", status);
                callback.onResult(result);
            }
        });
    }
}
