/*
 * Replies with the store number of the store returned by CheckInStoreQueue's peekStore, under the
 * key store_no.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.components.check_in.CheckInStoreQueue;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;

public class StoreNoAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment webViewFragment, @NonNull WebView webView, @NonNull String apiName, @NonNull Uri uri, @NonNull ResultCallback resultCallback) {
        final com.google.gson.JsonObject output = new com.google.gson.JsonObject();

        final CheckInStore checkInStore = CheckInStoreQueue.getInstance().peekStore();
        // With no store the reply is {"store_no":""}, so the page gets an empty string rather than
        // a missing key.
        final String storeNo = checkInStore == null ? "" : checkInStore.getStoreNo();
        output.addProperty("store_no", storeNo);

        resultCallback.onResult(output);
    }
}
