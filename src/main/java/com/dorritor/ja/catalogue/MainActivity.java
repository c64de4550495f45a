/*
 * Runs the app's main screen: a tab host, a side drawer, a toolbar with a search field and a cart
 * icon, plus the startup flow that decides when those become usable. A start state moves from
 * NoStart to OnReadyStart once MobileAppModel delivers its first start data, and to Initialized
 * once the tabs are built. When handleBackNavigation receives a count of 3, it walks a chain of
 * gates (terms, review, tutorial, agreement, login, re-agreement) before it builds the tabs and
 * calls finishStartup. Local broadcasts and the shared start data keep the menu, drawer, toolbar
 * and cart badge current, using the shared startState, searchQuery, searchFocused and cartCount
 * fields.
 */
package com.dorritor.ja.catalogue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.fcm.FCMTokenJobService;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaManager;
import com.dorritor.ja.catalogue.components.limited_webview.agreement.AgreementActivity;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginActivity;
import com.dorritor.ja.catalogue.components.limited_webview.tutorial.TutorialActivity;
import com.dorritor.ja.catalogue.components.re_agreement.ReAgreementActivity;
import com.dorritor.ja.catalogue.components.re_agreement.ReAgreementHandler;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.dialog.GpsSettingsHelper;
import com.dorritor.ja.catalogue.features.dialog.SimpleMessageDialog;
import com.dorritor.ja.catalogue.drawer.DrawerMenuController;
import com.dorritor.ja.catalogue.features.login.LoginStateChecker;
import com.dorritor.ja.catalogue.core.review.AppReviewManager;
import com.dorritor.ja.catalogue.startup.StartupController;
import com.dorritor.ja.catalogue.tabs.TabPagerFragment;
import com.dorritor.ja.catalogue.tabs.TabSelectionHost;
import com.dorritor.ja.catalogue.terms.TermsOfServiceChecker;
import com.dorritor.ja.catalogue.core.appsflyer.AppsFlyerTracker;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.gds.GdsModel;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.message.MessageTransition;
import com.dorritor.ja.catalogue.models.api.mobileapp.DialogMessages;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.error_handler.ErrorMessageDialog;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.permission.LocationPermission;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TabSelectionHost, so tab pages register themselves through attachFragment and
 * getCurrentContent can return them later.
 */
public class MainActivity extends CatalogueBaseActivity implements TabSelectionHost {

    /**
     * StartState
     */
    public enum StartState {
        // app no start
        NoStart,
        // app ready start
        OnReadyStart,
        // app initialize
        Initialized,
    }

    /**
     * Apps start state
     */
    @AutoState
    private StartState startState = StartState.NoStart;

    /**
     * Tab setup
     */
    private TabsSetup tabManager;

    /**
     * TabSpec
     */
    private FragmentTabHost tabHost;

    /**
     * drawerLayout
     */
    private DrawerLayout drawerLayout;

    /**
     * Menu toggle
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Menu
     */
    private DrawerMenuController drawerMenu;

    /**
     * Asked by the startup's location opt-in (GpsSettingsHelper); gets this activity's permission results
     */
    private final LocationPermission locationPermission = new LocationPermission(this);

    /**
     * Splash view
     */
    private View splashView;

    /**
     * Title search view
     */
    private SearchView searchView;

    /**
     * Search query
     */
    private String searchQuery;

    /**
     * Is focused search view
     */
    private boolean searchFocused;

    /**
     * Screen Refs map
     */
    private final Map<String, WeakReference<TabPagerFragment>> screenRefs = new HashMap<>();

    /**
     * For badge counter
     */
    @AutoState
    private int cartCount;

    /**
     * Catalog tab name
     */
    private String catalogTabTag;

    /**
     * Observer for start api
     */
    private DataObserver<Start> startObserver = new DataObserver<Start>() {
        // Runs on every change to the start data for as long as the activity lives; it is
        // registered in setUpContent and unregistered in onDestroy.
        @Override
        public void onChanged(Start start) {
            // Cleared models dispatch null; the toolbar and drawer need a start.
            if (start == null) {
                return;
            }
            // The observer may be called from any thread, and everything below touches views.
            // syncDrawerState runs first so the navigation icon is settled before setupToolbar
            // re-reads catalog_tab_search_url from the cached start.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    syncDrawerState();
                    invalidateOptionsMenu();
                    GdsModel.getInstance().updatePreferenceCartNumIfNeed();
                    setupToolbar();
                }
            });
        }
    };

    /**
     * Registered in onStart and removed in onStop, so the message tab icon is refreshed only while
     * the screen is visible.
     */
    private BroadcastReceiver updateMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, so any other action that reaches this receiver is
            // ignored.
            if (!TextUtils.equals("update_menu", intent.getAction())) {
                return;
            }

            // The tab icon is touched only once the tabs are built; before Initialized, tabHost
            // may hold no tabs yet.
            if (startState == StartState.Initialized) {
                tabManager.updateMessageTabIcon(tabHost);
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. It listens for preference updates and
     * reacts only when the updated_keys extra lists cart_num.
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<String> updatedKeys = intent.getStringArrayListExtra("updated_keys");
            if (updatedKeys.contains("cart_num")) {
                refreshCartBadge();
            }
        }
    };

    /**
     * @inheritDoc
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A deleted account gets only a message dialog. The return skips tab setup, startup and
        // receiver registration, so tabManager and drawerMenu stay null for this instance.
        if (new AppPreferences(this).isAccountDeleted()) {
            SimpleMessageDialog.openDialog(getMessageView(), (String) null, (CommonDialog.CommonDismissListener) null,
                    (ErrorMessageDialog.OnStartListener) null);
            return;
        }
        MainApplication.getInstance().finishReloadContents();
        IncludeAreaManager.getInstance().registerObserver();
        // setUpContent may move startState to Initialized, and the check at the end of onCreate
        // depends on that.
        AppPreferences appPreferences = new AppPreferences(this);
        setUpContent(appPreferences);
        // Seeds the badge count from the stored cart_num (0 when absent), so the first options
        // menu already shows the right cart icon.
        cartCount = appPreferences.getInt("cart_num", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_shared_preference");
        LocalBroadcastManager.getInstance(this).registerReceiver(cartReceiver, filter);
        // A push message in the launch intent is handled here only if the tabs were built during
        // onCreate. Otherwise the posted runnable at the end of handleBackNavigation handles it
        // after startup completes.
        if (startState == StartState.Initialized) {
            handleMessageIntent(getIntent());
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the message tab icon when the activity returns to the foreground, since
        // update_menu broadcasts sent while stopped were missed.
        if (startState == StartState.Initialized) {
            tabManager.updateMessageTabIcon(tabHost);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_menu");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateMenuReceiver, filter);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onStop() {
        // Unregisters before super.onStop so no update_menu broadcast arrives while the activity
        // is stopping.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMenuReceiver);
        super.onStop();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartReceiver);
        super.onDestroy();
        // Unregisters startObserver after super.onDestroy. A start update dispatched after this
        // point is not delivered to this destroyed activity.
        MobileAppModel.getInstance().unregisterStartObserver(startObserver);
        // drawerMenu is null if the drawer was never shown or checkLocationSetting already tore it
        // down.
        if (drawerMenu != null) {
            drawerMenu.unregisterObserver();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This method does not call setIntent, so the handleMessageIntent(getIntent()) call at the
        // end of startup reads the launching intent; a new intent is acted on here only once
        // startup is complete.
        if (startState == StartState.Initialized) {
            handleMessageIntent(intent);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set by handleBackNavigation when the terms popup was due while the activity
        // was in the background. Clearing it before showing means the popup is shown once.
        if (MainApplication.getInstance().isNeedShowTermsOfServices) {
            MainApplication.getInstance().isNeedShowTermsOfServices = false;
            TermsOfServiceChecker tosChecker = new TermsOfServiceChecker(getApplicationContext(), getMessageView());
            tosChecker.showTermsPopup();
        }
        // Same deferral as the terms popup, for the app review request.
        if (MainApplication.getInstance().isNeedShowAppReview()) {
            MainApplication.getInstance().setNeedShowAppReview(false);
            AppReviewManager appReviewManager = new AppReviewManager(getApplicationContext(), getMessageView());
            appReviewManager.requestReview(this);
        }
        if (startState == StartState.Initialized) {
            // Schedules the FCM token job on every resume once startup has completed.
            FCMTokenJobService.scheduleJob(getApplicationContext());
        }
        // Retries a failed startup when the user comes back. This happens only in interactive
        // mode, and only when no ErrorMessageDialog is already on screen, so a restart does not
        // start beneath a visible error.
        if (MainApplication.getInstance().getStartupSequence().isFailed()) {
            if (!MainApplication.getInstance().isNonInteractive()) {
                if (getMessageView().findDialog(ErrorMessageDialog.class) == null) {
                    MainApplication.getInstance().getStartupSequence().restartIfNeeded();
                }
            }
        }
        GdsModel.getInstance().updatePreferenceCartNumIfNeed();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Removes any progress dialog when leaving the screen.
        getMessageView().dismissProgressDialog();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Clearing focus fires the search focus listener in setupToolbar, which resets
        // searchFocused, restores the menu and rebuilds the drawer toggle.
        if (searchFocused) {
            searchView.clearFocus();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A tutorial result with result code 101 records login.shown as true. Any other request or
        // result code goes to the base class.
        if (resultCode == 101 && requestCode == getMessageView().getActivityTabId(TutorialActivity.class)) {
            new AppPreferences(getApplicationContext()).edit().putBoolean("login.shown", true).apply();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b;
        // While the search field has focus, super is skipped and false is returned; on Android
        // this means the menu is not displayed.
        if (searchFocused) {
            b = false;
        } else {
            b = super.onCreateOptionsMenu(menu);
        }
        // Only the item with id 5 gets the cart icon; its badge variant comes from cartIconResId.
        MenuItem cartItem = menu.findItem(5);
        if (cartItem != null) {
            cartItem.setIcon(cartIconResId());
        }
        return b;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the LocationPermission instance that startStartupSequence passes
        // to GpsSettingsHelper.
        locationPermission.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order, and each step that acts returns: close the drawer, go
        // back in the web view, pop a pushed screen in the current tab, clear the search, then
        // default handling.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment activeFragment = getMessageView().getCurrentScreen();
        if (activeFragment instanceof WebViewFragment) {
            // goBackIfPossible returning false means the web view had no history, so handling
            // moves on to the tab stack.
            if (((WebViewFragment)activeFragment).goBackIfPossible()) {
                return;
            }
        }
        int currentIndex = getMessageView().getCurrentTab();
        if (currentIndex != -1 && tabManager != null) {
            int currentTabId = tabManager.tabIdAt(currentIndex);
            // Looks up the current tab's fragment by the tab's container id. The cast assumes
            // every tab fragment is a BaseFragment.
            BaseFragment current = (BaseFragment) getMessageView().findFragmentById(currentTabId);
            if (current != null && current.isTransitionPushed() && current.isResumed()) {
                FragmentManager fragmentManager;
                // The fragment's parent manager is used only when it has entries to pop; otherwise
                // the message view's current fragment manager pops instead.
                if (current.isAdded() && current.getParentFragmentManager().getBackStackEntryCount() > 0) {
                    fragmentManager = current.getParentFragmentManager();
                } else {
                    fragmentManager = getMessageView().getCurrentFragmentManager();
                }
                fragmentManager.popBackStack();
                return;
            }
        }
        // Back with a focused search field empties both the stored query and the field, then drops
        // focus instead of leaving the screen.
        if (searchFocused) {
            searchQuery = "";
            searchView.setQuery("", false);
            searchView.clearFocus();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Open the pending uri once the content view is shown
     */
    private void openPendingUri() {
        // pendingUri is read on the UI thread here, then taken and cleared inside the worker
        // thread.
        if (pendingUri == null) {
            return;
        }
        final int id = getContentContainerId();
        // Waits on a background thread so the UI thread is not blocked while the current tab's
        // container is laid out.
        Thread t = new Thread() {
            @Override
            public void run() {
                Uri openUri = pendingUri;
                pendingUri = null;
                // The loop has no limit: it checks every 50 ms and ends only when the container
                // view exists and is shown. For example, if the container is shown 120 ms after
                // the thread starts, the checks at 0, 50 and 100 ms fail, and the check at 150 ms
                // breaks out.
                while (true) {
                    View v = findViewById(id);
                    if (v != null && v.isShown()) {
                        break;
                    } else {
                        try {
                            sleep(50);
                        } catch (InterruptedException ignore) {
                        }
                    }
                }
                // Routing touches views and fragments, so it is posted back to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getMessageView().routeUri(openUri);
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Setup main contents
     *
     * @param appPreferences prefs
     */
    private void setUpContent(AppPreferences appPreferences) {
        // The splash view must be found before finishStartup, which hides it.
        splashView = findViewById(R.id.relativeLayoutSplash);
        setUpTabs(appPreferences);
        // startState is past NoStart only when setUpTabs built the tabs right away; then startup
        // is finished at once.
        if (startState != StartState.NoStart) {
            finishStartup();
        } else {
            // A one-shot observer: the first non-null start moves the state to OnReadyStart and
            // removes the observer, so later updates leave the state alone.
            MobileAppModel.getInstance().registerStartObserver(new DataObserver<Start>() {
                @Override
                public void onChanged(Start start) {
                    if (start != null) {
                        MobileAppModel.getInstance().unregisterStartObserver(this);
                        startState = StartState.OnReadyStart;
                    }
                }
            });
            startStartupSequence();
        }
        // startObserver is registered on both paths, so toolbar and drawer updates follow the
        // start data whether or not startup ran.
        MobileAppModel.getInstance().registerStartObserver(startObserver);
    }

    /**
     * Setup tabs
     *
     * @param appPreferences prefs
     */
    private void setUpTabs(AppPreferences appPreferences) {
        // The tab host is set up only once; later calls reuse it.
        if (tabHost == null) {
            tabHost = findViewById(android.R.id.tabhost);
            tabHost.setup(this, getSupportFragmentManager(), R.id.content);
        }
        // A new TabsSetup is made on every call. If setupTabs reports success for the current
        // state, the state becomes Initialized.
        tabManager = new TabsSetup(this, getMessageView(), appPreferences);
        if (tabManager.setupTabs(tabHost, startState)) {
            startState = StartState.Initialized;
        }
        // Resource value compared with the current tab title in isCatalogTabSelected.
        catalogTabTag = new BaseBindingResources().get("tab_catalog");
    }

    /**
     * Update the drawer lock mode and the navigation icon
     */
    private void syncDrawerState() {
        // Does nothing until showWebviewMenu has created the drawer and its toggle.
        if (drawerLayout == null) {
            return;
        }
        Start start = MobileAppModel.getInstance().getCachedStart();
        // With pushed screens, the toolbar shows a back control instead of the hamburger, the
        // drawer is locked closed and the title is shown.
        if (getMessageView().getBackStackCount() > 0) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            BaseFragment last = getMessageView().getCurrentScreen();
            // A screen that implements ToolbarProvider supplies its own icon and click listener;
            // any other screen gets a back arrow that pops the back stack.
            if (last instanceof BaseFragment.ToolbarProvider) {
                BaseFragment.ToolbarProvider provider = (BaseFragment.ToolbarProvider) last;
                setNavigationIcon(provider.getNavigationIcon());
                drawerToggle.setToolbarNavigationClickListener(provider.getNavigationClickListener());
            } else {
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMessageView().popBackStack();
                    }
                });
                setNavigationIconRes(R.drawable.arrow_back);
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            TextView view = getTitleView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            drawerToggle.setToolbarNavigationClickListener(null);
            // At the root, the hamburger is enabled only when the start value
            // hamburger_menu_available is exactly "1". A null start or any other value removes the
            // icon and locks the drawer. syncState runs before the indicator is enabled so the
            // icon matches the drawer's open state.
            if (start != null && TextUtils.equals(start.get("hamburger_menu_available"), "1")) {
                drawerToggle.syncState();
                drawerToggle.setDrawerIndicatorEnabled(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            } else {
                setNavigationIcon((Drawable) null);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            // The title is hidden at the root and shown only on pushed screens.
            TextView view = getTitleView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        // Update header menu
        invalidateOptionsMenu();
    }

    /**
     * Process simple push message
     * @param intent intent
     */
    private void handleMessageIntent(Intent intent) {
        // Only intents that carry a message_id extra are processed.
        String messageId = intent.getStringExtra("message_id");
        if (messageId == null) {
            return;
        }

        // Asks the message model for the screen the message points to; failures are ignored and
        // leave the screen as it is.
        MessageModel.getInstance().getMessageTransition(messageId, new ResponseCallback<MessageTransition>() {
            @Override
            public void onSuccess(@NonNull MessageTransition content) {
                String ts = content.transition;
                // A message with no transition opens nothing.
                if (ts == null) {
                    return;
                }
                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(ts).build();
                getMessageView().routeUri(uri);
            }
            @Override
            public void onFailure(int errorStatus, @Nullable MessageTransition content) {}
        });
    }

    /**
     * Start startup sequence
     */
    private void startStartupSequence() {
        // Callbacks and the GPS startup hook are set before startWorker, so the worker sees both
        // from its first step.
        StartupController controller = MainApplication.getInstance().getStartupSequence();
        controller.setCallbacks(this);
        controller.setStartupHook(new GpsSettingsHelper(this, locationPermission, getMessageView()));
        controller.startWorker();
    }

    /**
     * Cart icon depending on the badge count
     */
    private int cartIconResId() {
        // The badged icon needs both a positive count and my-store access. For example, a count of
        // 3 without access still gives the plain icon.
        if (cartCount > 0 && DeepLinkGuard.getInstance().isMyStoreAllowed()) {
            return R.drawable.cart_icon_badge_main;
        } else {
            return R.drawable.cart_icon_main;
        }
    }

    /**
     * Complete startup
     */
    private void finishStartup() {
        // When the login checker redirects, the method stops here: the splash stays visible and no
        // dialog message or pending URI is handled.
        if (LoginStateChecker.redirectIfNeeded(this)) {
            return;
        }
        // reload_content is set by restartWithUri; in that case the splash is hidden after a
        // one-second delay instead of at once.
        if (getIntent().getBooleanExtra("reload_content", false)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashView.setVisibility(View.GONE);
                }
            }, 1000);
        } else {
            splashView.setVisibility(View.GONE);
        }
        DialogMessages dialogMessages = MobileAppModel.getInstance().getCachedDialogMessages();
        boolean showDialogMessages = false;
        // Only the first dialog message is considered, and only when the result array is
        // non-empty.
        if (dialogMessages != null && dialogMessages.results != null && dialogMessages.results.length != 0) {
            AppPreferences prefs = new AppPreferences(getApplicationContext());
            // With no stored id, the default is Integer.MIN_VALUE, so any first message counts as
            // new. For example, a stored 7 and a first id of 9 shows the dialog; after it is
            // dismissed 9 is stored, and it is shown again only for an id above 9.
            int dialogMessageId = prefs.getInt("last_dialog_message_id", Integer.MIN_VALUE);
            if (dialogMessages.results[0].id > dialogMessageId) {
                showDialogMessages = true;
            }
        }
        if (showDialogMessages) {
            CommonDialog.openDialog(getMessageView(), dialogMessages.results[0].message, new BaseBindingResources().message_ok, new CommonDialog.CommonDismissListener() {
                @Override
                public void onDismiss(int resultCode) {
                    AppPreferences prefs = new AppPreferences(getApplicationContext());
                    prefs.edit().putInt("last_dialog_message_id", dialogMessages.results[0].id).apply();
                    // The pending URI opens after the dialog is dismissed, so the two do not
                    // overlap; without a dialog it opens at once.
                    openPendingUri();
                }
            });
        } else {
            openPendingUri();
        }
    }

    /**
     * @inheritDoc
     */
    @Nullable
    @Override
    protected Fragment findFragmentByTag(@NonNull String tag) {
        // Tag lookups are limited to the current tab's container; with no current tab (-1) or no
        // tabs yet, nothing is found.
        int currentTabIndex = getMessageView().getCurrentTab();
        if (currentTabIndex != -1 && tabManager != null) {
            return getMessageView().findFragmentByIdAndTag(tabManager.tabIdAt(currentTabIndex), tag);
        }
        return null;
    }

    /**
     * @inheritDoc
     */
    @Nullable
    @Override
    protected BaseFragment getCurrentContent() {
        // The base class's result wins. Otherwise the current tab's page is looked up by tab name
        // in screenRefs.
        BaseFragment basePage = super.getCurrentContent();
        if (basePage != null) {
            return basePage;
        }
        int currentTabIndex = getMessageView().getCurrentTab();
        if (currentTabIndex == -1 || tabManager == null) {
            return null;
        }
        String name = tabManager.tabNameAt(currentTabIndex);
        WeakReference<TabPagerFragment> pageRef = screenRefs.get(name);
        if (pageRef != null) {
            // The weak reference yields null once the page has been collected; a tab whose page
            // never called attachFragment also gives null.
            return pageRef.get();
        } else {
            return null;
        }
    }

    /**
     * Restart this activity to reload the contents, opening the uri if given
     */
    public void restartWithUri(@Nullable Uri uri) {
        // Starts a fresh instance in a cleared task with no animation and finishes this one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Makes finishStartup in the new instance delay hiding the splash by one second.
        intent.putExtra("reload_content", true);
        if (uri != null) {
            intent.setData(uri);
        }
        startActivity(intent);
        finish();
        // Zero for both resources turns off the exit and enter animation for this switch.
        overridePendingTransition(0, 0);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void attachFragment(@NonNull String tabName, @NonNull TabPagerFragment fragment) {
        // A later page for the same tab name replaces the earlier entry. Weak references keep this
        // map from holding pages alive.
        screenRefs.put(tabName, new WeakReference<TabPagerFragment>(fragment));
    }

    /**
     * @inheritDoc
     */
    @Override
    protected boolean isHeaderItemEnabled(int itemId) {
        // No header item is enabled while a screen is pushed. At the root only ids 1, 5 and 6 are
        // enabled.
        if (getMessageView().getBackStackCount() > 0) {
            return false;
        }
        switch (itemId) {
            case 1:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    @IdRes
    public int getContentContainerId() {
        // The current tab's id doubles as the content container id; -1 means there is no current
        // tab or the tabs are not set up yet.
        int currentTabIndex = getMessageView().getCurrentTab();
        if (currentTabIndex != -1 && tabManager != null) {
            return tabManager.tabIdAt(currentTabIndex);
        }
        return -1;
    }

    /**
     * Is not under startup
     *
     * @inheritDoc
     */
    @Override
    public boolean isBackAllowed() {
        // Back is allowed only once the splash has been hidden by finishStartup.
        return splashView.getVisibility() == View.GONE;
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void handleBackNavigation(int activeCount) {
        // Only a count of 3 is acted on, and only before startup has completed.
        if (activeCount != 3) {
            return;
        }
        if (startState != StartState.Initialized) {
            // Marks the app ready to start; the posted runnable below checks for this state before
            // building tabs.
            startState = StartState.OnReadyStart;
            StartupController controller = MainApplication.getInstance().getStartupSequence();
            // Terms and review prompts apply only to a normal launch. When the activity is in the
            // background, a flag defers each one to onResume.
            if (controller.getLaunchState() == StartupController.LaunchState.NormalLaunch) {
                TermsOfServiceChecker tosChecker = new TermsOfServiceChecker(getApplicationContext(), getMessageView());
                if (tosChecker.needsTermsAcceptance()) {
                    if (isForeground()) {
                        tosChecker.showTermsPopup();
                    } else {
                        MainApplication.getInstance().isNeedShowTermsOfServices = true;
                    }
                }
                AppReviewManager appReviewManager = new AppReviewManager(getApplicationContext(), getMessageView());
                if (appReviewManager.shouldShowReview()) {
                    if (isForeground()) {
                        appReviewManager.requestReview(this);
                    } else {
                        MainApplication.getInstance().setNeedShowAppReview(true);
                    }
                }
            }
            clearCaches();
            // Each gate below opens its screen and returns, so a later call with a count of 3 runs
            // the chain again from the top. The tutorial opens only when it has not been shown and
            // skipIfNoUrl returns false.
            if (!TutorialActivity.isTutorialShown(getApplicationContext())) {
                if (!TutorialActivity.skipIfNoUrl(getApplicationContext())) {
                    TutorialActivity.start(this);
                    return;
                }
            }
            // Open the agreement page if it has not been agreed yet
            String agreementUrl = MobileAppModel.getInstance().getCachedStart().get("agreement_url");
            // No agreement URL means no agreement gate. Otherwise the agreement page opens through
            // the URL scheme router until it has been shown once.
            if (!TextUtils.isEmpty(agreementUrl)) {
                if (!AgreementActivity.isAgreementShown(getApplicationContext())) {
                    UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(agreementUrl);
                    Uri uri = builder.build();
                    getMessageView().routeUri(uri);
                    return;
                }
            }
            if (!LoginActivity.isLoginShown(getApplicationContext())) {
                LoginActivity.start(this);
                return;
            }
            // Re-agreement is checked only after login has been shown.
            ReAgreementHandler reAgreementHandler = new ReAgreementHandler(new AppPreferences(this));
            if (reAgreementHandler.shouldShow()) {
                ReAgreementActivity.start(this);
                return;
            }
            // Run on-after display process
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Posted, so the gates' screens and state changes settle first. Foreground and
            // OnReadyStart are checked again because either may change before the runnable runs.
            // Only when the tabs are built does startup finish and the launch intent's message get
            // handled.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isForeground() && startState == StartState.OnReadyStart) {
                        if (tabManager.setupTabs(tabHost, startState)) {
                            startState = StartState.Initialized;
                            finishStartup();
                            handleMessageIntent(getIntent());
                        }
                    }
                }
            });
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected FragmentManager.OnBackStackChangedListener createBackStackListener() {
        // Each back stack change resyncs the drawer and navigation icon, then rebuilds the toolbar
        // so the search field hides on pushed screens and returns at the root.
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                syncDrawerState();
                setupToolbar();
            }
        };
    }

    /**
     * Set up the toolbar and its search view
     * @inheritDoc
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        Toolbar toolbarView = getToolbar();
        if (toolbarView != null) {
            // The search view is looked up again on each call, so the field always refers to the
            // current toolbar's view.
            searchView = toolbarView.findViewById(R.id.searchView);
            if (searchView != null) {
                String searchUrl = MobileAppModel.getInstance().getCachedStart().get("catalog_tab_search_url");
                // Search is hidden when the start data has no catalog_tab_search_url or when a
                // screen is pushed.
                if (TextUtils.isEmpty(searchUrl) || getMessageView().getBackStackCount() > 0) {
                    searchView.setVisibility(View.GONE);
                } else {
                    searchView.setQueryHint(new BaseBindingResources().catalog_keyword_placeholder);
                    searchView.setVisibility(View.VISIBLE);
                    // Restores the stored query, so typed text survives a toolbar rebuild.
                    searchView.setQuery(searchQuery, false);
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // Stores the text as it is typed, for that restore.
                            searchQuery = newText;
                            return true;
                        }

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Submitting clears the stored query and routes to the search URL with
                            // the encoded query appended. For example, "red shoes" is appended as
                            // red%20shoes.
                            searchQuery = "";
                            UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(searchUrl + Uri.encode(query));
                            Uri uri = builder.build();
                            getMessageView().routeUri(uri);
                            return true;
                        }
                    });
                    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // The flag is read by onCreateOptionsMenu, onPostResume and
                            // onBackPressed; invalidating the menu hides or restores the header
                            // items at once.
                            searchFocused = hasFocus;
                            invalidateOptionsMenu();
                            // A backdrop is shown behind the focused field, and a tap on it drops
                            // focus.
                            View searchBackgroundView = findViewById(R.id.bg_keyword_search);
                            if (searchBackgroundView != null) {
                                searchBackgroundView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                                if (hasFocus) {
                                    searchBackgroundView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            searchView.clearFocus();
                                        }
                                    });
                                }
                            }
                            if (getSupportActionBar() != null) {
                                // While focused, a back arrow replaces the drawer control and the
                                // drawer is locked; the arrow clears the query and focus. Losing
                                // focus removes that icon and rebuilds the drawer toggle through
                                // showWebviewMenu.
                                if (hasFocus) {
                                    setNavigationIconRes(R.drawable.ic_arrow_back);
                                    lockDrawer();
                                    toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            searchQuery = "";
                                            searchView.setQuery("", false);
                                            searchView.clearFocus();
                                        }
                                    });
                                } else {
                                    setNavigationIcon((Drawable)null);
                                    showWebviewMenu();
                                }
                            }
                        }
                    });
                }
            }

        }
        // Installs the toolbar as the action bar after its search view is configured.
        setSupportActionBar(toolbarView);
    }

    /**
     * Reset the startup state and show the splash view again
     */
    public void checkLocationSetting() {
        // Returns to the pre-startup state; the splash is shown again and the drawer and tabs are
        // torn down.
        startState = StartState.NoStart;
        MainApplication.getInstance().hideProgress(true);
        // sendBroadcastSync delivers reload_contents to its receivers before it returns, so they
        // have run before the teardown below.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(new Intent("reload_contents"));
        if (drawerLayout != null) {
            // The listener is removed before the reference is dropped; showWebviewMenu looks the
            // layout up again later.
            drawerLayout.removeDrawerListener(drawerListener);
            drawerLayout = null;
        }
        if (drawerMenu != null) {
            drawerMenu.unregisterObserver();
            drawerMenu = null;
        }
        if (tabHost != null) {
            // Removes only the tab indicator views; tabHost itself is kept and reused by
            // setUpTabs.
            tabHost.getTabWidget().removeAllViews();
        }
        splashView.setVisibility(View.VISIBLE);
        IncludeAreaManager.getInstance().unregisterObserver();
    }

    /**
     * Title of the current tab
     * @return tab title
     */
    @NonNull
    public String requestLocationPermission() {
        // Returns the current tab's title. The label key is looked up at the 1-based position: tab
        // index 0 asks for label 1. A missing label gives an empty string.
        int currentTab = tabHost.getCurrentTab();
        String currentTabLabel = TabsSetup.getTabLabel(currentTab + 1);
        if (currentTabLabel == null) {
            return "";
        }
        return new BaseBindingResources().get(currentTabLabel);
    }

    /**
     * Set up the drawer menu and its toggle
     */
    public void showWebviewMenu() {
        drawerLayout = findViewById(R.id.drawerLayout);
        // A new toggle is made on each call. Passing 0 to onDrawerSlide keeps the icon from
        // animating while the drawer moves.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(), R.string.open_drawer, R.string.close_drawer) {
            // Keep the toggle icon from animating while sliding
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                super.onDrawerSlide(view, 0);
            }
        };
        ExpandableListView expandableListView = findViewById(R.id.expandableListView);
        // The menu controller and its observer are created only once, until checkLocationSetting
        // or onDestroy releases them.
        if (drawerMenu == null) {
            drawerMenu = new DrawerMenuController(drawerLayout, expandableListView, getMessageView());
            drawerMenu.registerObserver();
        }
        // The drawer starts locked; syncDrawerState below unlocks it when the hamburger is
        // available and no screen is pushed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(drawerListener);
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            syncDrawerState();
        }
    }

    /**
     * Whether the current tab is the catalog tab
     * @return true if the catalog tab is selected
     */
    public boolean isCatalogTabSelected() {
        // Without a catalog tag no tab counts as the catalog tab. Otherwise the tag is compared
        // with the current tab's title.
        if (TextUtils.isEmpty(catalogTabTag)) {
            return false;
        }
        return catalogTabTag.equals(requestLocationPermission());
    }

    /**
     * DrawerLayout listener
     */
    private  DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View view, float v) {
        }
        @Override
        public void onDrawerOpened(View view) {
        }
        @Override
        public void onDrawerClosed(View view) {
            // On close, the drawer state is resynced and the menu groups are reset: all expanded
            // when the menu is set to open by default, otherwise through expandAndCollapseAll.
            syncDrawerState();
            if (drawerMenu != null) {
                if (drawerMenu.isHamburgerDefaultOpen()) {
                    drawerMenu.expandAll();
                } else {
                    drawerMenu.expandAndCollapseAll();
                }
            }
        }
        @Override
        public void onDrawerStateChanged(int i) {
        }
    };

    /**
     * Lock the drawer closed
     */
    public void lockDrawer() {
        // Does nothing before the drawer exists or after checkLocationSetting cleared it.
        if (drawerLayout == null) {
            return;
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Remove the drawer listener
     */
    public void detachDrawerListener() {
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(drawerListener);
        }
    }

    /**
     * Initialize tracking on the UI thread
     */
    private void clearCaches() {
        // The call is posted to the UI thread from the startup chain.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerTracker.initialize(getApplication());
            }
        });
    }

    /**
     * Update the cart menu icon
     */
    private void refreshCartBadge() {
        // Without my-store access the stored count is not read and cartCount keeps its old value.
        if (!DeepLinkGuard.getInstance().isMyStoreAllowed()) {
            return;
        }
        AppPreferences prefs = new AppPreferences(this);
        int currentCartCount = prefs.getInt("cart_num", 0);
        // The menu is rebuilt only when the count changed. For example, 0 to 2 rebuilds it, and
        // cartIconResId then picks the badged icon.
        if (cartCount != currentCartCount) {
            cartCount = currentCartCount;
            invalidateOptionsMenu();
        }
    }
}
