/*
 * Ties the store_detail link host to the inherited link handling, which performs the transition
 * because nothing else is overridden here.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class StoreDetailSchemeHandler extends UrlSchemeHandler {

  public StoreDetailSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://store_detail").getHost();
  }
}
