/*
 * Ties the store_search_map link host to the inherited link handling, which performs the
 * transition because nothing else is overridden here.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class StoreSearchMapSchemeHandler extends UrlSchemeHandler {

  public StoreSearchMapSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://store_search_map").getHost();
  }
}
