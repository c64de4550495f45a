/*
 * Ties the timeline host to host-named tab handling, so its tab index comes from looking up
 * timeline instead of parsing a number.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class TimelineSchemeHandler extends TabHostNameSchemeHandler {

  public TimelineSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://timeline").getHost();
  }
}
