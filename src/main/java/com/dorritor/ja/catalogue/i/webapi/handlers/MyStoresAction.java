/*
 * Returns the store ids in CollectionModel's STORE summary, guarded by DeepLinkGuard's favorite
 * check. A denied guard replies {"status":400} without a lookup. A failed read replies with the
 * status it reports, and a successful read replies with status 200 and a storeIds array.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;

public class MyStoresAction implements ApiAction {
    private void respondWithStores(final Uri uri, final ResultCallback resultCallback) {
        if (!DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            final com.google.gson.JsonObject errors = new com.google.gson.JsonObject();
            errors.addProperty("status", 400);
            resultCallback.onResult(errors);
            return;
        }

        final CollectionModel collectionModel = CollectionModel.getInstance();
        collectionModel.readSummary(CollectionModel.SummaryType.STORE, new ResponseCallback<Summary>() {
            @Override
            public void onFailure(final int status, @Nullable final Summary result) {
                final com.google.gson.JsonObject errors = new com.google.gson.JsonObject();
                // The status from the failed read is passed through unchanged.
                errors.addProperty("status", status);
                resultCallback.onResult(errors);
            }

            @Override
            public void onSuccess(@NonNull final Summary summary) {
                final com.google.gson.JsonObject output = new com.google.gson.JsonObject();
                output.addProperty("status", 200);

                final com.google.gson.JsonArray storeIds = new com.google.gson.JsonArray();
                com.google.gson.JsonObject dataObject = new com.google.gson.JsonObject();

                // A zero count or a null list still yields an empty storeIds array rather than a
                // missing key; two stores give storeIds [{"Id":first},{"Id":second}].
                if (summary.count > 0 && summary.store != null) {
                    // Add store ids from the summary to result directly without any decoration
                    for (final Summary.Store store : summary.store) {
                        dataObject.addProperty("Id", store.Id);
                        storeIds.add(dataObject);
                        // A new object per store is needed because the array keeps references;
                        // reusing one would make every entry show the last id.
                        dataObject = new com.google.gson.JsonObject();
                    }
                }

                output.add("storeIds", storeIds);
                resultCallback.onResult(output);
            }
        });
    }

    @Override
    public void handle(@NonNull final WebViewFragment webViewFragment, @NonNull final WebView webView,
                       @NonNull final String apiName, @NonNull final Uri uri, @NonNull final ResultCallback resultCallback) {
        // uri is not used; the reply depends only on the guard and the summary.
        respondWithStores(uri, resultCallback);
    }
}
