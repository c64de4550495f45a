/*
 * Ties the storelocator link host to the inherited link handling, which performs the transition
 * because nothing else is overridden here.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class StoreLocatorSchemeHandler extends UrlSchemeHandler {

  public StoreLocatorSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://storelocator").getHost();
  }
}
