/*
 * Checks whether one item colour is among the member's favourites. It checks both codes and the
 * DeepLinkGuard permission, then joins the codes into the stored id. It then reads the item
 * summary from CollectionModel and scans its online-store entries for that id before answering.
 */
package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;

/**
 * The counterpart of setWishListItem: answers whether the item in the given colour is a favourite.
 * Status 400 for a missing parameter or when favourites are not allowed.
 */
public class WishListItemAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull final ResultCallback callback) {
        String itemCode = uri.getQueryParameter("item_code");
        String colorCode = uri.getQueryParameter("color_code");
        // Only null counts as missing here, so an empty code passes and builds an id such as
        // "-09"; the guard is asked only when both codes are present.
        if (itemCode == null || colorCode == null || !DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        // The same id that setWishListItem stores, e.g. "123-09".
        final String itemId = itemCode + "-" + colorCode;
        // itemId is final so that this callback can use it, even if it runs after handle has
        // returned.
        CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.ITEM, new ResponseCallback<Summary>() {
            @Override
            public void onSuccess(@NonNull Summary summary) {
                // The flag starts false, so a summary with no item section or no online-store list
                // answers collectioned false with status 200.
                boolean collectioned = false;
                if (summary.item != null && summary.item.onlineStore != null) {
                    for (Summary.Item.OnlineStore item : summary.item.onlineStore) {
                        // |= goes on scanning after a match instead of breaking; TextUtils.equals
                        // counts a null entry Id as no match, because itemId is never null.
                        collectioned |= TextUtils.equals(item.Id, itemId);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                result.addProperty("collectioned", collectioned);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int status, @Nullable Summary summary) {
                JsonObject result = new JsonObject();
                result.addProperty("status", status);
                callback.onResult(result);
            }
        });
    }
}
