/*
 * Ties the inventory_store link host to the inherited link handling, which performs the transition
 * because nothing else is overridden here.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class StockpileStoreSearchSchemeHandler extends UrlSchemeHandler {

  public StockpileStoreSearchSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://inventory_store").getHost();
  }
}
