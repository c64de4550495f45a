/*
 * Checks whether one style is among the member's favourites. After the style_id and DeepLinkGuard
 * checks it reads the style summary from CollectionModel and compares each style's Id with the
 * requested one, answering through the callback once the read ends.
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
 * The counterpart of setWishListStyle: answers whether the style is a favourite. Status 400 for a
 * missing style_id or when favourites are not allowed.
 */
public class WishListStyleAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull final ResultCallback callback) {
        final String styleId = uri.getQueryParameter("style_id");
        // Only a null style_id is rejected, so an empty one passes and is looked up like any other
        // id; the guard is asked only when style_id is present.
        if (styleId == null || !DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        // styleId is final because this callback compares against it, and the callback may run
        // after handle has returned.
        CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.STYLE, new ResponseCallback<Summary>() {
            @Override
            public void onSuccess(@NonNull Summary summary) {
                boolean collectioned = false;
                if (summary.style != null) {
                    for (Summary.Style style : summary.style) {
                        // |= scans the whole list without stopping at a match; TextUtils.equals
                        // counts a null Id as no match for the non-null styleId.
                        collectioned |= TextUtils.equals(style.Id, styleId);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                result.addProperty("collectioned", collectioned);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int status, @Nullable Summary summary) {
                // The summary passed on failure is ignored, and the status goes to the page
                // unchanged.
                JsonObject result = new JsonObject();
                result.addProperty("status", status);
                callback.onResult(result);
            }
        });
    }
}
