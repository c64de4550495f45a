/*
 * Ties the tab2 host to tab handling; the inherited index rule strips "tab" and subtracts one, so
 * "2" gives tab index 1.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class Tab2SchemeHandler extends TabSchemeHandler {

  public Tab2SchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @NonNull
  @Override
  public String getHost() {
    return Uri.parse("catalogapp://tab2").getHost();
  }
}
