/*
 * Sends analytics events and screen views through the application's default tracker, optionally
 * bound to a BaseFragment screen. A bit mask read from the screen switches on two behaviours: bit
 * 1 lets the screen supply its screen name, and bit 2 adds a hashed device id to screen views.
 * Every hit carries the environment name as custom dimension 4. The lifecycle hooks and the
 * back-stack observer decide when a screen view goes out.
 */
package com.dorritor.ja.catalogue.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.HashUtils;
import com.dorritor.ja.catalogue.core.pager.PageFragment;

public class AnalyticsTracker {

  /**
   * Null with the no-argument constructor; the lifecycle hooks then do nothing, and sendScreenView
   * sends nothing because no screen name can be set.
   */
  private final BaseFragment screen;
  /**
   * Bit mask taken from the screen's getMenuResId(); for example, 3 enables both the screen-name
   * bit (1) and the device-hash bit (2).
   */
  private int flags;
  private String screenName;
  private BackStackObserver backStackObserver;

  public AnalyticsTracker() {
    this.screen = null;
  }

  public AnalyticsTracker(@NonNull BaseFragment screen) {
    this.screen = screen;
    flags = screen.getMenuResId();
  }

  /**
   * Fetches the screen name from the screen while it is still null, then returns the shared
   * default tracker with that name set. With require true, a missing or empty name yields null so
   * no screen view is sent; trackEvent passes false, so events go out even without a name.
   */
  private Tracker getTracker(boolean require) {
    // Flag bit 1: the screen provides its own screen name
    if (screenName == null && screen != null && (flags & 1) > 0) {
      screenName = screen.getScreenName();
    }

    if (require && TextUtils.isEmpty(screenName)) {
      return null;
    }

    MainApplication application = MainApplication.getInstance();
    // May be null, in which case every caller silently skips sending.
    Tracker tracker = application.getDefaultTracker();
    if (tracker == null) {
      return null;
    }

    tracker.setScreenName(screenName);
    return tracker;
  }

  private void logDebug(String message) {
  }

  private String getEnvironmentName() {
    return "production";
  }

  /**
   * Action + Label
   */
  public AnalyticsTracker trackTap(String action, String label) {
    trackEvent("tap", action, label);
    return this;
  }

  /**
   * Action + Label
   */
  public AnalyticsTracker trackImpression(String action, String label) {
    trackEvent("impression", action, label);
    return this;
  }

  /**
   * Action + Label
   */
  public AnalyticsTracker trackAppStart(String action, String label) {
    trackEvent("app start", action, label);
    return this;
  }

  /**
   * Category + Action + Label
   */
  public AnalyticsTracker trackEvent(String category, String action, String label) {
    Tracker tracker = getTracker(false);
    if (tracker == null) {
      return this;
    }

    String environment = getEnvironmentName();
    String eventLog = "category: " + category
        + "\naction: " + action
        + "\nlabel :" + label
        + "\nindex4: " + environment;

    HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
    event.setCategory(category);
    event.setAction(action);
    event.setLabel(label);
    // Custom dimension 4 carries the environment name
    event.setCustomDimension(4, environment);

    tracker.send(event.build());
    logDebug(eventLog);

    return this;
  }

  /**
   * An app view indicating a new screen in the app.
   * Nothing is sent when the screen has no screen name.
   *
   * @return this instance.
   */
  public AnalyticsTracker sendScreenView() {
    Tracker tracker = getTracker(true);

    if (tracker == null) {
      return this;
    }

    MainApplication application = MainApplication.getInstance();
    Context context = application.getApplicationContext();

    HitBuilders.ScreenViewBuilder screenViewEvent = new HitBuilders.ScreenViewBuilder();

    String deviceHash = "";
    // Flag bit 2: send the hashed device id as custom dimension 1
    if ((flags & 2) > 0) {
      deviceHash = String.valueOf(new AppPreferences(context).getDeviceHash());
      // The stored device hash is turned into text and hashed again with SHA-256 before it is
      // sent.
      deviceHash = HashUtils.sha256(deviceHash);
      screenViewEvent.setCustomDimension(1, deviceHash);
    }

    String environment = getEnvironmentName();
    screenViewEvent.setCustomDimension(4, environment);
    String eventLog = "screenname: " + screenName
        + "\nindex1: " + deviceHash
        + "\nindex4: " + environment;

    tracker.send(screenViewEvent.build());
    logDebug(eventLog);

    return this;
  }

  public void observeBackStack() {
    if (screen == null) {
      return;
    }

    // Re-sends a screen view whenever the child back stack drops back to empty;
    // stopBackStackObserver removes the listener again.
    backStackObserver = new BackStackObserver(screen.getChildFragmentManager());
  }

  public void onScreenShown() {
    if (screen == null) {
      return;
    }

    sendScreenView();
  }

  public void onScreenResumed() {
    if (screen == null) {
      return;
    }

    // Sends only when the screen is a PageFragment and releaseTransitionHelper() returns true;
    // onFragmentResumed covers the opposite case.
    if (screen instanceof PageFragment && ((PageFragment) screen).releaseTransitionHelper()) {
      sendScreenView();
    }
  }

  public void onFragmentResumed() {
    if (screen == null) {
      return;
    }

    if (screen instanceof PageFragment && ((PageFragment) screen).releaseTransitionHelper()) {
      return;
    }

    // A non-empty child back stack suppresses the view; the back-stack observer sends it once the
    // stack returns to zero.
    if (screen.getChildFragmentManager().getBackStackEntryCount() != 0) {
      return;
    }

    sendScreenView();
  }

  public void stopBackStackObserver() {
    if (backStackObserver != null) {
      backStackObserver.unregister();
    }
  }

  /**
   * For example, popping the last child entry leaves a count of 0 and triggers a screen view.
   */
  private class BackStackObserver implements FragmentManager.OnBackStackChangedListener {

    private final FragmentManager fragmentManager;

    BackStackObserver(FragmentManager fragmentManager) {
      fragmentManager.addOnBackStackChangedListener(this);
      this.fragmentManager = fragmentManager;
    }

    void unregister() {
      fragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
      if (fragmentManager.getBackStackEntryCount() == 0) {
        sendScreenView();
      }
    }
  }
}
