/*
 * One-shot tab listener that fires after a tab link asks for a different tab, unregisters itself,
 * and starts a thread that waits for the switch before opening the link's menu.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.net.Uri;
import android.widget.TabHost;

import com.dorritor.ja.catalogue.deeplink.TransitionManager;

class TabChangeListener implements TabHost.OnTabChangeListener {

  /**
   * Tab index before the switch; the settle thread polls until the current tab differs from it.
   */
  final int previousTab;
  final Uri uri;
  final TransitionManager transitionManager;
  final TabSchemeHandler handler;

  TabChangeListener(
      TabSchemeHandler handler,
      TransitionManager transitionManager,
      int previousTab,
      Uri uri) {
    this.handler = handler;
    this.transitionManager = transitionManager;
    this.previousTab = previousTab;
    this.uri = uri;
  }

  @Override
  public void onTabChanged(String tabId) {
    // Removing itself first means later tab changes do not start further threads for this link.
    transitionManager.removeTabChangeListener(this);
    new TabSettleThread(this).start();
  }
}
