/*
 * Runs the first-launch sequence of tutorial, agreement and login web pages inside one full-screen
 * activity. TutorialFragment is shown first, and completing request 100 calls skipTutorial. That
 * method records the tutorial as seen, waits on a background thread until StartupController
 * reports startup complete, then pushes the agreement or login page on the main thread, or
 * finishes when neither is needed. The interactive flag, which isInteractive returns, is off
 * during that wait. Back is blocked on the tutorial and agreement pages, and leaving the login
 * page records login.shown through finish.
 */
package com.dorritor.ja.catalogue.components.limited_webview.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.components.limited_webview.agreement.AgreementFragment;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginFragment;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.GpsSettingsHelper;
import com.dorritor.ja.catalogue.permission.LocationPermission;
import com.dorritor.ja.catalogue.startup.StartupController;
import com.dorritor.ja.catalogue.core.webview.BaseActivity;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * Activity for full-screen tutorial web screen.
 *
 */
public class TutorialActivity extends BaseActivity {

    /**
     * False only while skipTutorial waits for startup; isInteractive returns it for every request
     * code.
     */
    private boolean interactive;

    /**
     * Asked by the startup's location opt-in while this screen is in front; gets this activity's
     * permission results.
     */
    private final LocationPermission locationPermission = new LocationPermission(this);

    public TutorialActivity() {
        setInteractive(true);
    }

    /**
     * Check if tutorial has been shown
     *
     */
    public static boolean isTutorialShown(@NonNull Context context) {
        return new AppPreferences(context).getBoolean("tutorial.shown", false);
    }

    /**
     * Skip tutorial if tutorial url is not set.
     * Returns true if tutorial is skipped.
     *
     */
    public static boolean skipIfNoUrl(@NonNull Context context) {
        // An empty or null tutorial URL counts as already seen, and writing tutorial.shown makes
        // isTutorialShown return true afterwards as well.
        String url = MobileAppModel.getInstance().getCachedStart().get("tutorial_url");
        if (TextUtils.isEmpty(url)) {
            new AppPreferences(context).edit().putBoolean("tutorial.shown", true).apply();
            return true;
        } else {
            return false;
        }
    }

    public static void start(@NonNull CatalogueBaseActivity currentActivity) {
        Intent intent = new Intent(currentActivity.getApplicationContext(), TutorialActivity.class);
        currentActivity.startActivityForResult(intent, currentActivity.getMessageView().getActivityTabId(TutorialActivity.class));
    }

    private void skipTutorial() {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        analyticsTracker.trackTap("skip", "/tutorial/");
        // A skip request that arrives while the login page is in front ends the whole flow: login
        // is marked shown and the activity finishes without touching tutorial.shown.
        if (getMessageView().findFragmentById(R.id.mainContents) instanceof LoginFragment) {
            new AppPreferences(getApplicationContext()).edit().putBoolean("login.shown", true).apply();
            finish();
            return;
        }

        final AppPreferences preferences = new AppPreferences(getApplicationContext());
        preferences.edit().putBoolean("tutorial.shown", true).apply();

        final WebViewFragment f = (WebViewFragment) getMessageView().findFragmentById(R.id.mainContents);
        // This runs on its own thread because it blocks in wait(); only the runnables posted to
        // the main looper touch the fragment and the menu.
        Runnable startupWaiter = new Runnable() {
            @Override
            public void run() {
                // Wait until startup has completed before moving to the next screen
                synchronized (StartupController.class) {
                    // The loop re-checks the condition after each wake-up, so a notify that comes
                    // before startup completes, or an interrupt, which is swallowed, just leads to
                    // another wait.
                    while (!StartupController.isStartupComplete()) {
                        try {
                            StartupController.class.wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                }

                // Agreement takes precedence over login; when agreement is not required and login
                // was already shown, the activity finishes without pushing a page.
                if (isAgreementRequired()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            f.hideLoading();
                            getMessageView().pushScreenOnStackedTab(new AgreementFragment());
                            // Interaction is restored and the options menu redrawn once the new
                            // page is on the stack.
                            setInteractive(true);
                            invalidateOptionsMenu();
                        }
                    });
                } else {
                    if (preferences.getBoolean("login.shown", false)) {
                        finish();
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            f.hideLoading();
                            getMessageView().pushScreenOnStackedTab(new LoginFragment());
                            setInteractive(true);
                            invalidateOptionsMenu();
                        }
                    });
                }
            }
        };

        // This makes the same decision as the thread, ahead of time: when neither agreement nor
        // login would be pushed, the activity finishes at once without blocking or waiting on
        // startup.
        if (isAgreementRequired() || !preferences.getBoolean("login.shown", false)) {
            f.blockTouchFor(true, Integer.MAX_VALUE);
            // Interaction is turned off before the thread starts, and invalidateOptionsMenu makes
            // the menu rebuild with that state.
            setInteractive(false);
            invalidateOptionsMenu();

            new Thread(startupWaiter).start();

        } else {
            finish();
        }
    }

    @Override
    protected boolean shouldHandleRequest(int requestCode) {
        // While the agreement page is shown, its requests are not handled here; otherwise only
        // code 100 is.
        if (getMessageView().findFragmentById(R.id.mainContents) instanceof AgreementFragment) {
            return false;
        }
        switch (requestCode) {
            case 100:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    @Override
    protected boolean isInteractive(int requestCode) {
        return interactive;
    }

    @Override
    protected void onRequestCompleted(int requestCode) {
        switch (requestCode) {
            case 100:
            {
                skipTutorial();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        WebViewFragment current = (WebViewFragment) getMessageView().findFragmentById(R.id.mainContents);
        // Back does nothing on the tutorial and agreement pages, or on the login page while
        // isAgreementRequired() returns true. In every other case it finishes; for example, back
        // on the login page without a required agreement finishes and sets login.shown.
        if (current instanceof TutorialFragment || current instanceof AgreementFragment) {
            return;
        }

        if (isAgreementRequired()) {
            if (current instanceof LoginFragment) {
                return;
            }
        }

        // Otherwise back leaves the login page, which ends its gate (see finish).
        finish();
    }

    @Override
    public void finish() {
        // However the login page is left (skip, back, close_modal, closeModal), login counts as shown.
        if (getMessageView().findFragmentById(R.id.mainContents) instanceof LoginFragment) {
            new AppPreferences(getApplicationContext()).edit().putBoolean("login.shown", true).apply();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMessageView().showFragment(R.id.mainContents, new TutorialFragment());
        // The startup waits for this screen before its location opt-in, which is then asked here.
        MainApplication.getInstance().getStartupSequence().setStartupHook(new GpsSettingsHelper(this, locationPermission, getMessageView()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationPermission.handleResult(requestCode, permissions, grantResults);
    }

    private void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
