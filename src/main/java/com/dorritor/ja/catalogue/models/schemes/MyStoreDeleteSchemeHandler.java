/*
 * Handles the mystore_delete link by reading a store number from it and asking the shared
 * collection model to delete that favourite store, without opening any screen.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;

public class MyStoreDeleteSchemeHandler extends UrlSchemeHandler {

  public MyStoreDeleteSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://mystore_delete").getHost();
  }

  @Override
  public void transition(@NonNull Uri uri) {
    String storeCode = uri.getQueryParameter("store_no");
    // A link without a store_no parameter stops here and nothing is deleted.
    if (storeCode == null) {
      return;
    }

    CollectionModel.getInstance()
        .deleteFavoriteStore(
            storeCode,
            new ResponseCallback<CollectionApiStatus>() {
              // The delete result is not used; success and failure both leave the screen
              // unchanged.
              @Override
              public void onSuccess(@NonNull CollectionApiStatus response) {}

              @Override
              public void onFailure(int code, @Nullable CollectionApiStatus error) {}
            });
  }
}
