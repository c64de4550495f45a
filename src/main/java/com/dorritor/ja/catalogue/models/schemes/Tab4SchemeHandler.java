/*
 * Ties the tab4 host to tab handling; the inherited index rule strips "tab" and subtracts one, so
 * "4" gives tab index 3.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class Tab4SchemeHandler extends TabSchemeHandler {

  public Tab4SchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @NonNull
  @Override
  public String getHost() {
    return Uri.parse("catalogapp://tab4").getHost();
  }
}
