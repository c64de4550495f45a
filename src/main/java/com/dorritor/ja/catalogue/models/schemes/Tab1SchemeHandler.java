/*
 * Ties the tab1 host to tab handling; the inherited index rule strips "tab" and subtracts one, so
 * "1" gives tab index 0.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class Tab1SchemeHandler extends TabSchemeHandler {

  public Tab1SchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @NonNull
  @Override
  public String getHost() {
    return Uri.parse("catalogapp://tab1").getHost();
  }
}
