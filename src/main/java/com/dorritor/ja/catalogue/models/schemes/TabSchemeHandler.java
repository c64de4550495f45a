package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public abstract class TabSchemeHandler extends UrlSchemeHandler {

  public TabSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  /** Returns the zero-based tab index for this scheme; a negative value means no tab. */
  protected int getTabIndex() {
    // For tab3, substring(3) gives "3", so the index is 2; the host must end in digits.
    return Integer.valueOf(getHost().substring(3)) - 1;
  }

  @Override
  public void transition(@NonNull Uri uri) {
    int tabIndex = getTabIndex();
    // A negative index means this scheme has no tab, so the link is ignored.
    if (tabIndex < 0) {
      return;
    }
    if (closeModalIfNeeded(uri)) {
      return;
    }

    TransitionManager transitionManager = getTransitionManager();
    if (transitionManager == null) {
      return;
    }

    // Add "menu" if it doesn't exist. Note that "menu" can be an empty string.
    if (!uri.getQueryParameterNames().contains("menu")) {
      Uri.Builder uriBuilder = uri.buildUpon();
      uriBuilder.appendQueryParameter("menu", "1");
      uri = uriBuilder.build();
    }

    int currentTab = transitionManager.getCurrentTab();
    // Already on the target tab, so the menu opens right away.
    if (currentTab == tabIndex) {
      transitionMenu(uri, currentTab);
    } else {
      // The listener is registered before selectTab so the change selectTab causes is not missed.
      transitionManager.addTabChangeListener(
          new TabChangeListener(this, transitionManager, currentTab, uri));
      transitionManager.selectTab(tabIndex);
    }
  }
}
