/*
 * Ties the store link host to the inherited link handling, which performs the transition because
 * nothing else is overridden here.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class StoreSchemeHandler extends UrlSchemeHandler {

  public StoreSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://store").getHost();
  }
}
