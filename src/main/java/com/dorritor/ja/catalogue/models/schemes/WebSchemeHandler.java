/*
 * Handles web links: a link whose domain fails validation is dropped, and any link not asking for
 * a push transition is rewritten to a modal with push animation before the inherited transition
 * runs.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class WebSchemeHandler extends UrlSchemeHandler {

  public WebSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  public String getHost() {
    return Uri.parse("catalogapp://web").getHost();
  }

  @Override
  public void transition(@NonNull Uri uri) {
    if (!isValidDomain(uri)) {
      return;
    }

    // A link with no transition parameter also fails this comparison, so it gets the
    // modal_with_push_animation rewrite too.
    if (!TextUtils.equals(uri.getQueryParameter("transition"), "push")) {
      SchemeUrlBuilder urlBuilder = new SchemeUrlBuilder(uri.toString());
      urlBuilder.replaceQuery("transition", "modal_with_push_animation");
      uri = urlBuilder.build();
    }
    // The inherited transition receives the link after any rewrite, not the one originally passed
    // in.
    super.transition(uri);
  }
}
