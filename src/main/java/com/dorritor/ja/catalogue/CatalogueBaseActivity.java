package com.dorritor.ja.catalogue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AutoStateHelper;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.deeplink.MessageViewProvider;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.linkage.RequiredLinkageFragment;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.startup.StartupController;

/**
 * Base of the app's activities: the layout with its toolbar and content container, the header
 * items of the options menu, the navigator (TransitionManager) and the startup steps.
 */
public abstract class CatalogueBaseActivity extends AppCompatActivity implements MessageViewProvider {

    /**
     * Header item ids and the resource keys of their labels; 100 and 101 are the skip and close
     * requests of the web view screens (core.webview.BaseActivity).
     */
    private static final int[] HEADER_ITEM_IDS = {0, 1, 3, 5, 6, 100, 101};
    /**
     * Parallel to HEADER_ITEM_IDS. Both arrays are read at the same index, and that index is also
     * the item's menu order, so they must keep the same length and order. Ids 0 and 101 share one
     * label.
     */
    private static final String[] HEADER_ITEM_LABELS = {"nav_menu_close", "nav_menu_search",
            "nav_menu_open_browser", "nav_menu_cart", "nav_menu_favorite", "nav_menu_skip", "nav_menu_close"};

    /**
     * Data uri of the starting intent, opened by MainActivity once its content is shown.
     */
    protected Uri pendingUri;

    /**
     * Only read through getMessageView, which creates it on first use.
     */
    private TransitionManager messageView;

    /**
     * Kept so that onDestroy removes the same instance that onCreate added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * The page given the intent's extras by passIntentArguments: once started it is initialised
     * as a tab menu page is when selected, which starts its loading.
     */
    private PageFragment startingPage;

    /**
     * Each startup step is handed to handleBackNavigation on the UI thread. Registered while
     * resumed by the activity that runs the startup (StartupController.setCallbacks), so the
     * current step is delivered again whenever it comes back.
     */
    private final StartupController.StartupStepListener startupStepListener = new StartupController.StartupStepListener() {
        @Override
        public void onStepChanged(final int step) {
            // runOnUiThread runs the step at once when already on the UI thread and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleBackNavigation(step);
                }
            });
        }
    };

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract boolean isHeaderItemEnabled(int itemId);

    @NonNull
    @Override
    public synchronized TransitionManager getMessageView() {
        // Created on first use, so fragments restored during super.onCreate already find it.
        if (messageView == null) {
            // getMessageView is synchronized, so two callers never create two navigators for this
            // activity.
            messageView = new TransitionManager(this, getSupportFragmentManager());
        }
        return messageView;
    }

    @IdRes
    public int getContentContainerId() {
        return R.id.mainContents;
    }

    @Nullable
    protected BaseFragment getCurrentContent() {
        return getMessageView().getCurrentScreen();
    }

    @Nullable
    protected Fragment findFragmentByTag(@NonNull String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The content wrapped like a tab menu page: RequiredLinkageFragment shows it once linkage is
     * settled.
     */
    @NonNull
    protected BaseFragment createFragment(@NonNull Class<? extends BaseFragment> fragmentClass, @NonNull String name, @NonNull String readableName) {
        return RequiredLinkageFragment.newInstance(fragmentClass.getName(), name, readableName);
    }

    /**
     * Adds the intent extras to the fragment's arguments; it must not be attached yet.
     */
    protected void passIntentArguments(@NonNull Fragment fragment) {
        // Existing arguments are kept, but an intent extra with the same key replaces the existing
        // value.
        Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        if (getIntent().getExtras() != null) {
            arguments.putAll(getIntent().getExtras());
        }
        fragment.setArguments(arguments);
        if (fragment instanceof PageFragment) {
            // Only the last PageFragment passed here is remembered for onStart.
            startingPage = (PageFragment) fragment;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Toolbar
    ///////////////////////////////////////////////////////////////////////////

    @Nullable
    public Toolbar getToolbar() {
        // Null when the layout has no toolbar; the toolbar helpers below then do nothing.
        return findViewById(R.id.activityToolbar);
    }

    @Nullable
    public TextView getTitleView() {
        return findViewById(R.id.textViewTitle);
    }

    public void setupToolbar() {
        useToolbarAsActionBar();
    }

    private void useToolbarAsActionBar() {
        setSupportActionBar(getToolbar());
    }

    /**
     * The toolbar is the action bar, also when set again (MainActivity.setupToolbar); titles are
     * drawn in its own title views.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void setNavigationIcon(@Nullable Drawable icon) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public void setNavigationIconRes(@DrawableRes int iconResId) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconResId);
        }
    }

    public void showToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // State
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Whether any of the app's activities is started.
     */
    public boolean isForeground() {
        return MainApplication.getInstance().getActivityStackCount() > 0;
    }

    public boolean isBackAllowed() {
        return true;
    }

    public boolean isForceReloaded() {
        return MainApplication.getInstance().isForceReloadContents;
    }

    /**
     * Whether a screen can be pushed here, that is whether the content container is on screen.
     */
    public boolean shouldShowStartup() {
        return findViewById(getContentContainerId()) != null;
    }

    /**
     * The app came back to the foreground with this activity. MainApplication refreshes the start
     * data itself then (version-up dialog, terms popup) and the resumed activity gets the startup
     * step again, so nothing more runs here.
     */
    public void onForegroundResume() {
    }

    public void onEnterBackground() {
        // Wall-clock milliseconds, so a change of the device clock shifts any elapsed time
        // computed from it.
        MainApplication.getInstance().onBackgroundTimestamp = System.currentTimeMillis();
    }

    /**
     * Receives the startup step (see StartupController) each time it changes and each time this
     * activity resumes.
     */
    protected void handleBackNavigation(int step) {
    }

    protected FragmentManager.OnBackStackChangedListener createBackStackListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Rebuilds the header items for the new top screen, for instance the browser item
                // of a web page.
                invalidateOptionsMenu();
            }
        };
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so restored state is in place before the layout and toolbar
        // are built.
        AutoStateHelper.restoreState(this, savedInstanceState);
        // Only on first creation, so a recreated activity does not take the intent's uri again.
        if (savedInstanceState == null) {
            pendingUri = getIntent().getData();
        }
        setContentView(getLayoutId());
        // Not setupToolbar: MainActivity's version needs the start data.
        useToolbarAsActionBar();
        // The navigation button goes back (android.R.id.home); screens without it clear the icon.
        setNavigationIconRes(R.drawable.arrow_back);
        // Added here and removed in onDestroy, once per activity instance.
        backStackListener = createBackStackListener();
        getMessageView().addBackStackListener(backStackListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A page not yet added waits for a later onStart. Clearing the field makes this start run
        // only once.
        if (startingPage != null && startingPage.isAdded()) {
            startingPage.initWithArguments(new Bundle());
            startingPage = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the activity set as the startup callbacks receives steps; the others never listen.
        if (MainApplication.getInstance().getStartupSequence().isCallbacks(this)) {
            MainApplication.getInstance().getStartupSequence().addListener(startupStepListener);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        MainApplication.getInstance().onActivityPostResumed(this);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, pairing with onResume, so a paused activity is handed no
        // steps.
        MainApplication.getInstance().getStartupSequence().removeListener(startupStepListener);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoStateHelper.saveState(this, outState);
    }

    @Override
    protected void onDestroy() {
        getMessageView().removeBackStackListener(backStackListener);
        super.onDestroy();
    }

    /**
     * A result that names an action (the coupon modals' close events) goes on as a local broadcast
     * to the screens that wait for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or without an action, are not forwarded.
        if (data != null && data.getAction() != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's home button also ends up here, so both are blocked together.
        if (!isBackAllowed()) {
            return;
        }
        super.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Header items
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        BaseBindingResources resources = new BaseBindingResources();
        WebViewFragment webView = getCurrentWebView();
        for (int i = 0; i < HEADER_ITEM_IDS.length; i++) {
            int id = HEADER_ITEM_IDS[i];
            // The browser item belongs to a web page that does not hide its menu.
            if (!isHeaderItemEnabled(id) || (id == 3 && (webView == null || webView.isWebViewMenuHidden()))) {
                continue;
            }
            // The array index is the order, so items keep the array order whichever ids are
            // skipped.
            menu.add(Menu.NONE, id, i, resources.get(HEADER_ITEM_LABELS[i])).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going through onBackPressed keeps isBackAllowed in force for the home button.
                onBackPressed();
                return true;
            case 0:
                finish();
                return true;
            case 1:
                getMessageView().navigateTo("itemsearch", new Bundle());
                return true;
            case 3:
                // Item 3 is only added while the current screen is a web view with its menu shown.
                getMessageView().openUrl(getCurrentWebView().getCurrentUrl());
                return true;
            case 5:
                // The cart url is wrapped into the app's scheme url before routing.
                getMessageView().routeUri(new UrlSchemeHandler.SchemeUrlBuilder(MobileAppModel.getInstance().getCartUrl()).build());
                return true;
            case 6:
                getMessageView().navigateTo("favorite_tab", new Bundle());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    private WebViewFragment getCurrentWebView() {
        // Null when there is no current screen or when it is not a WebViewFragment.
        BaseFragment content = getCurrentContent();
        return content instanceof WebViewFragment ? (WebViewFragment) content : null;
    }
}
