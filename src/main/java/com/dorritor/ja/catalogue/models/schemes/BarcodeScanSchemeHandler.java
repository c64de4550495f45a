/*
 * Gives the activity-bound URL scheme handler for barcode scanning its host, which it gets by
 * parsing a fixed app-scheme URI.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class BarcodeScanSchemeHandler extends UrlSchemeHandler {

  public BarcodeScanSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://barcode_scan").getHost();
  }
}
