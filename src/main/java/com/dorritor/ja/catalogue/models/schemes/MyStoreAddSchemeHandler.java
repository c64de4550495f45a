/*
 * Handles mystore_add by sending the store_no query parameter to
 * CollectionModel.createFavoriteStore instead of opening a screen. Nothing is requested when
 * store_no is missing.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;

public class MyStoreAddSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public MyStoreAddSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://mystore_add";
        Uri uri = Uri.parse(urlString);
        return uri.getHost();
    }

    @Override
    public void transition(@NonNull Uri uri) {
        // getQueryParameter decodes the value, so mystore_add?store_no=123 passes "123". An empty
        // store_no= gives an empty string, which still passes the null check below.
        String storeNo = uri.getQueryParameter("store_no");
        if (storeNo == null) {
            return;
        }
        // The store number goes to the shared CollectionModel instance, and the callback receives
        // the result as a CollectionApiStatus.
        CollectionModel.getInstance().createFavoriteStore(storeNo, new ResponseCallback<CollectionApiStatus>() {

            @Override
            public void onFailure(int statusCode, @Nullable CollectionApiStatus responseBody) {

            }

            @Override
            public void onSuccess(@NonNull CollectionApiStatus responseBody) {

            }
        });
    }
}
