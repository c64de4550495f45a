/*
 * Base for tab links whose host is a name rather than tabN; the tab index comes from a lookup on
 * the host, and these links report themselves as modal-closing schemes.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public abstract class TabHostNameSchemeHandler extends TabSchemeHandler {

  public TabHostNameSchemeHandler(@NonNull Activity activity) {
    super(activity);
  }

  @Override
  protected boolean isCloseModalScheme() {
    return true;
  }

  @Override
  protected int getTabIndex() {
    TransitionManager transitionManager = getTransitionManager();
    if (transitionManager == null) {
      // Without a transition manager there is nothing to switch, so -1 makes the transition stop.
      return -1;
    }
    Pair<Integer, Integer> tabNum = TransitionManager.findTabIndices(getHost());
    // Only a lookup whose second value is zero or less yields its first value; any positive second
    // value gives -1, so the transition returns.
    if (tabNum.second > 0) {
      return -1;
    }
    return tabNum.first;
  }
}
