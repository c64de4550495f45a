/*
 * Routes navigation for one activity: it turns deep-link URIs into scheme-handler transitions,
 * activity launches or external intents, and it places fragments and dialogs into containers. The
 * constructor builds host-keyed tables of handlers and target activities from DeepLinkRouter.
 * routeUri filters a URI and hands it to the handler for its host, while routeToScheme and
 * launchActivity use the same host keys to build a fragment or start an activity. Fragment
 * managers registered per container with a tab id let pushScreen, popBackStack and
 * getCurrentScreen work on the selected tab's stack, falling back to the activity's manager.
 * Views, managers and listeners are mostly held through weak references, and back-stack listeners
 * are replayed onto managers registered later.
 */
package com.dorritor.ja.catalogue.deeplink;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.TabHost;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.OnBackStackChangedListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.TabsSetup;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.DeepLinkBroadcaster;
import com.dorritor.ja.catalogue.components.common.RequestHeaders;
import com.dorritor.ja.catalogue.components.re_agreement.ReAgreementActivity;
import com.dorritor.ja.catalogue.components.search.items.result.SearchResultFragment;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchParams;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.error_handler.ErrorMessageDialog;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.dialog.ModelessDialog;
import com.dorritor.ja.catalogue.dialog.ProgressDialogFragment;
import com.dorritor.ja.catalogue.linkage.LinkageUtils;
import com.dorritor.ja.catalogue.linkage.RequiredLinkageFragment;
import com.dorritor.ja.catalogue.core.pager.TabPagerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TransitionManager {

    /**
     * Maps a container view id to (tab id, weak fragment manager). getFragmentManager(containerId)
     * reads it by key. The current-tab lookups scan the values in ascending key order, so when
     * several containers share a tab id the one with the lowest container id wins.
     */
    private final SparseArray<Pair<Integer,WeakReference<FragmentManager>>> fragmentManagers = new SparseArray<Pair<Integer,WeakReference<FragmentManager>>>();

    private WeakReference<TabHost> tabHostRef;

    private final WeakReference<CatalogueBaseActivity> activityRef;

    private final WeakReference<FragmentManager> fragmentManagerRef;

    /**
     * Activity class to the request code passed to startActivityForResult. getActivityTabId throws
     * an Error for a class missing from it.
     */
    private final Map<Class<? extends Activity>, Integer>               activityTabIds;

    /**
     * Pagers keyed by the tag that tabTags maps a tab index to. A later registerPager with the
     * same tag replaces the entry.
     */
    private final Map<String, WeakReference<ViewPager>> pagers = new HashMap<String, WeakReference<ViewPager>>();

    /**
     * Scheme handlers keyed by their host. A second handler reporting the same host overwrites the
     * first.
     */
    private final Map<String,UrlSchemeHandler>          schemes         = new HashMap<String,UrlSchemeHandler>();

    /**
     * Target activity per host, filled only for handlers whose mapped activity is non-null.
     * launchActivity returns without doing anything for any host absent here.
     */
    private final Map<String,Class<? extends CatalogueBaseActivity>> activityClasses = new HashMap<String, Class<? extends CatalogueBaseActivity>>();

    /**
     * Tab index to pager tag, set by setTabHost and null until then.
     */
    private String[] tabTags;

    /**
     * Application context, used for local broadcasts and for NEW_TASK intents so they do not
     * depend on the activity being alive.
     */
    private final Context context;

    /**
     * Tab ids returned by tabIdForPosition and stored with registered fragment managers. Note that
     * they are not final.
     */
    public static int TAB_FIRST = 0;
    public static int TAB_SECOND = 1;
    public static int TAB_STORE = 2;
    public static int TAB_SEARCH = 3;
    public static int TAB_STORE_LOCATOR = 4;
    public static int TAB_CATALOG = 5;

    /**
     * A copy-on-write list lets the dispatcher iterate while listeners are added, and lets
     * removeTabChangeListener remove entries during its own loop without a
     * ConcurrentModificationException.
     */
    private final List<WeakReference<TabHost.OnTabChangeListener>> tabChangeListeners = new CopyOnWriteArrayList<WeakReference<TabHost.OnTabChangeListener>>();

    /**
     * Used as a weak set of shown dismissible dialogs. An entry leaves it when its dismiss
     * listener fires or when the dialog is garbage collected; restoreDialogs re-shows what
     * remains.
     */
    private WeakHashMap<CommonDialog, Void> dismissibleDialogs = new WeakHashMap<CommonDialog, Void>();

    /**
     * Only the most recently shown progress dialog is tracked; showing another replaces the
     * reference.
     */
    private WeakReference<ProgressDialogFragment> progressDialogRef;

    /**
     * Held strongly so that registerFragmentManager can attach every listener to managers
     * registered after the listener was added.
     */
    private final List<OnBackStackChangedListener> backStackListeners = new ArrayList<OnBackStackChangedListener>();

    /**
     * Requires DeepLinkRouter to be populated before construction, since both the handler map and
     * the activity codes are read once here.
     */
    public TransitionManager(@NonNull CatalogueBaseActivity activity, @NonNull FragmentManager fragmentManager) {
        activityRef = new WeakReference<CatalogueBaseActivity>(activity);
        context = activity.getApplicationContext();
        final Map<Class<? extends UrlSchemeHandler>, Class<? extends CatalogueBaseActivity>> map = DeepLinkRouter.getInstance().getSchemeHandlerActivities();
        this.activityTabIds = DeepLinkRouter.getInstance().getActivityCodes();

        for (final Entry<Class<? extends UrlSchemeHandler>, Class<? extends CatalogueBaseActivity>> i: map.entrySet()) {
            // each scheme handler is created reflectively with the activity as its only argument
            final UrlSchemeHandler handler;
            // Each handler class needs a public constructor taking an Activity. Any reflective
            // failure is rethrown as an Error, so a bad registration stops construction instead of
            // leaving a host unhandled.
            try {
                final Constructor<? extends UrlSchemeHandler> constructor = i.getKey().getConstructor(Activity.class);
                handler = constructor.newInstance(activity);
            } catch (NoSuchMethodException e) {
                throw new Error(e);
            } catch (IllegalAccessException e) {
                throw new Error(e);
            } catch (InstantiationException e) {
                throw new Error(e);
            } catch (InvocationTargetException e) {
                throw new Error(e);
            }
            final Class<? extends CatalogueBaseActivity> activityClass = i.getValue();
            // The key is whatever the handler reports as its host. The same key is later compared
            // with Uri.getHost in routeUri and launchActivity.
            schemes.put(handler.getHost(), handler);
            if (activityClass != null) {
                activityClasses.put(handler.getHost(), activityClass);
            }
        }

        // Kept weak so this object does not keep the activity's fragment manager reachable after
        // the activity is gone.
        this.fragmentManagerRef = new WeakReference<FragmentManager>(fragmentManager);
    }

    private CatalogueBaseActivity getActivity() {
        return activityRef.get();
    }

    @NonNull
    private Context getContext() {
        return context;
    }

    @Nullable
    private FragmentManager getFragmentManager() {
        return fragmentManagerRef.get();
    }

    /**
     * Counts entries on the selected tab's manager when one is registered, otherwise on the
     * activity's manager. Returns 0 when neither is reachable.
     */
    public int getBackStackCount() {
        final FragmentManager currentFragmentManager = getCurrentFragmentManager();
        FragmentManager fragmentManager =  currentFragmentManager != null ? currentFragmentManager : getFragmentManager();
        if (fragmentManager == null) {
            return 0;
        }

        return fragmentManager.getBackStackEntryCount();
    }

    @Nullable
    public Fragment findFragmentById(@IdRes final int resId) {
        final FragmentManager fragmentManager = getFragmentManager(resId);
        FragmentManager targetFragmentManager =  fragmentManager != null ? fragmentManager : getFragmentManager();
        if (targetFragmentManager == null) {
            return null;
        }
        return targetFragmentManager.findFragmentById(resId);
    }

    @Nullable
    public Fragment findFragmentByIdAndTag(@IdRes final int resId, @NonNull String tag) {
        final FragmentManager fragmentManager = getFragmentManager(resId);
        FragmentManager targetFragmentManager =  fragmentManager != null ? fragmentManager : getFragmentManager();
        if (targetFragmentManager == null) {
            return null;
        }
        return targetFragmentManager.findFragmentByTag(tag);
    }

    @Nullable
    public Fragment findFragmentByTag(@NonNull String tag) {
        FragmentManager targetFragmentManager = getFragmentManager();
        if (targetFragmentManager == null) {
            return null;
        }
        return targetFragmentManager.findFragmentByTag(tag);
    }

    @NonNull
    public TransitionManager setTabHost(@Nullable TabHost tabHost, String... tabTags) {
        if (tabHost != null) {
            tabHost.setOnTabChangedListener(tabChangeDispatcher);
            this.tabHostRef = new WeakReference<TabHost>(tabHost);
        }
        this.tabTags = tabTags;
        return this;
    }

    @NonNull
    public TransitionManager registerPager(@NonNull final String tag, @NonNull final ViewPager pager) {
        final boolean hadPager = pagers.get(tag) != null && pagers.get(tag).get() != null;
        this.pagers.put(tag, new WeakReference<ViewPager>(pager));
        if (!hadPager) {
            notifyPageSelected(pager, pager.getCurrentItem());
        }
        pager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final WeakReference<ViewPager> pagerRef = pagers.get(tag);
                if (pagerRef != null) {
                    final ViewPager pager = pagerRef.get();
                    notifyPageSelected(pager, position);
                }
            }
        });
        return this;
    }

    /**
     * Broadcasts locally, which only reaches receivers in this process. The bundle comes from the
     * adapter's current item rather than from position, and the adapter must be a TabPagerAdapter
     * because of the cast.
     */
    private void notifyPageSelected(@Nullable ViewPager pager, int position) {
        final Intent intent = new Intent("page_selected");
        intent.putExtra("position", position);
        if (pager != null) {
            final TabPagerAdapter pagerAdapter = (TabPagerAdapter) pager.getAdapter();
            final int currentItem = pager.getCurrentItem();
            // add the bundle for an adapter
            final Bundle bundle = pagerAdapter.getBundle(currentItem);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Returns -1 for an out-of-range tab id, or when that tab's pager was never registered or was
     * collected.
     */
    public int getTabCurrentItem(int tabId) {
        if (tabId >= 0 && tabId < tabTags.length) {
            return getPagerCurrentItem(tabTags[tabId]);
        }
        return -1;
    }

    public int getPagerCurrentItem(@NonNull String tabTag) {
        final WeakReference<ViewPager> pagerRef = pagers.get(tabTag);
        if (pagerRef != null) {
            final ViewPager pager = pagerRef.get();
            if (pager != null) {
                return pager.getCurrentItem();
            }
        }
        return -1;
    }

    /**
     * The extra is stored in the adapter before switching, so the page_selected broadcast fired by
     * setCurrentItem can carry it. When pageId is already current, the bundle is still stored but
     * no selection event fires. With 3 pages, pageId 2 is accepted and pageId 3 is ignored.
     */
    public void selectPage(int tabId, int pageId, @Nullable Bundle extra) {
        final WeakReference<ViewPager> pagerRef = pagers.get(tabTags[tabId]);
        if (pagerRef != null) {
            final ViewPager pager = pagerRef.get();
            if (pager != null) {
                final int pageCount = pager.getAdapter().getCount();
                if (pageId >= 0 && pageId < pageCount) {
                    ((TabPagerAdapter) pager.getAdapter()).setBundle(pageId, extra);
                    if (pager.getCurrentItem() != pageId) {
                        pager.setCurrentItem(pageId);
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier registration for the same container, then attaches every back-stack
     * listener added so far, so listeners added before registration still hear this manager.
     */
    public void registerFragmentManager(@IdRes int containerId, int tabId, @NonNull FragmentManager fragmentManager) {
        fragmentManagers.put(containerId, Pair.create(tabId, new WeakReference<FragmentManager>(fragmentManager)));
        for (OnBackStackChangedListener listener: backStackListeners) {
            fragmentManager.addOnBackStackChangedListener(listener);
        }
    }

    public void showFragment(int containerId, @NonNull Fragment fragment) {
        showFragment(containerId, fragment, false);
    }

    /**
     * The class name is used as the tag, which is what findDialog and findFragmentByTag(className)
     * rely on. commit is asynchronous, so the fragment is not in the manager when this method
     * returns.
     */
    public void showFragment(int containerId, @NonNull Fragment fragment, boolean addToBackStack) {
        final String fragmentClassName = fragment.getClass().getName();
        final Pair<Integer, WeakReference<FragmentManager>> resource = fragmentManagers.get(containerId);

        FragmentManager fragmentManager;
        if (resource!= null) {
            fragmentManager = resource.second.get();
        } else {
            fragmentManager = getFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, fragment, fragmentClassName);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public void showScreen(int containerId, @NonNull BaseFragment screen) {
        showScreen(containerId, screen, true);
    }

    /**
     * Like showFragment, but with push animations, and by default the replace goes on the back
     * stack so popBackStack can undo it.
     */
    public void showScreen(int containerId, @NonNull BaseFragment screen, boolean addToBackStack) {
        final String screenClassName = screen.getClass().getName();
        final Pair<Integer, WeakReference<FragmentManager>> resource = fragmentManagers.get(containerId);

        FragmentManager fragmentManager;
        if (resource != null) {
            fragmentManager = resource.second.get();
        } else {
            fragmentManager = getFragmentManager();
        }

        if (fragmentManager == null) {
            return;
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_enter, R.anim.push_exit, R.anim.push_pop_enter, R.anim.push_pop_exit)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(containerId, screen, screenClassName);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // Because commit only schedules the transaction, the pushed flag is what lets
        // getCurrentScreen and isCurrentScreenActive recognise the screen before it is added.
        fragmentTransaction.commit();

        // mark the fragment as replacing has been done
        screen.setTransitionPushed(true);
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or it silently
     * stops receiving tab changes.
     */
    public void addTabChangeListener(@NonNull TabHost.OnTabChangeListener listener) {
        tabChangeListeners.add(new WeakReference<TabHost.OnTabChangeListener>(listener));
    }

    /**
     * Uses the activity's manager and tags the dialog with its class name so that findDialog and
     * dismissDialog can locate it later.
     */
    public void showDialog(@NonNull DialogFragment fragment) {
        try {
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            fragment.show(fragmentManager, fragment.getClass().getName());
        } catch (IllegalStateException e) {
            // the dialog cannot be shown in the current state; ignore
        }
    }

    /**
     * The listener is recorded before the null check, so managers registered later still receive
     * it even when the activity's manager is already gone.
     */
    public void addBackStackListener(@NonNull FragmentManager.OnBackStackChangedListener listener) {
        backStackListeners.add(listener);

        FragmentManager targetFragmentManager = getFragmentManager();
        if (targetFragmentManager == null) {
            return;
        }
        targetFragmentManager.addOnBackStackChangedListener(listener);

        for (int i = 0; i < fragmentManagers.size(); i++) {
            Pair<Integer, WeakReference<FragmentManager>> resource = fragmentManagers.valueAt(i);
            if (resource.second.get() != null) {
                resource.second.get().addOnBackStackChangedListener(listener);
            }
        }
    }

    /**
     * Starts from the activity's content container and switches to the current screen's container
     * when there is one, so the new screen stacks in the same tab container. It goes through
     * showScreen, so it is animated and added to the back stack.
     */
    public void pushScreen(@NonNull BaseFragment screen) {
        int containerId = getActivity().getContentContainerId();

        BaseFragment currentScreen = getCurrentScreen();
        if (currentScreen != null) {
            containerId = currentScreen.getContainerId();
        }

        showScreen(containerId, screen);
    }

    /**
     * Chooses the container the same way as pushScreen, but goes through showFragment: there is no
     * animation, no pushed mark, and the back-stack choice is left to the caller.
     */
    public void pushScreen(@NonNull BaseFragment screen, boolean addToBackStack) {
        int containerId = getActivity().getContentContainerId();

        BaseFragment currentScreen = getCurrentScreen();
        if (currentScreen != null) {
            containerId = currentScreen.getContainerId();
        }
        showFragment(containerId, screen, addToBackStack);
    }

    /**
     * The dialog is tracked before being shown, and its existing dismiss listener is wrapped so
     * that it still runs first before the dialog leaves the tracked set.
     */
    public void showDismissibleDialog(@NonNull final CommonDialog dialog) {
        dismissibleDialogs.put(dialog, null);

        final CommonDialog.CommonDismissListener listener = dialog.getOnDismissListener();

        dialog.setOnDismissListener(new CommonDialog.CommonDismissListener() {
            @Override
            public void onDismiss(int which) {
                // call previous listener
                if (listener != null) {
                    listener.onDismiss(which);
                }
                dismissibleDialogs.remove(dialog);
            }
        });

        showDialog(dialog);
    }

    /**
     * There is a single modeless slot at modelessDialogHolder on the activity's manager; replace
     * discards whatever dialog was there.
     */
    public void showModelessDialog(@NonNull ModelessDialog dialog) {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().replace(R.id.modelessDialogHolder, dialog).commit();
    }

    /**
     * Synchronized with dismissProgressDialog. The reference is set before the null check, so a
     * later dismiss targets this dialog even if it was never shown.
     */
    public synchronized void showProgressDialog(@NonNull ProgressDialogFragment progressDialog) {
        progressDialogRef = new WeakReference<ProgressDialogFragment>(progressDialog);
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        progressDialog.show(fragmentManager, progressDialog.getClass().getName());
    }

    /**
     * Dismissal runs on a separate thread because the dialog may not be attached yet. The
     * reference is cleared right away, so a second call does nothing.
     */
    public synchronized void dismissProgressDialog() {
        if (progressDialogRef != null) {
            final ProgressDialogFragment progressDialog = progressDialogRef.get();
            if (progressDialog != null) {
                new DismissThread(this, progressDialog).start();
            }
        }
        progressDialogRef = null;
    }

    // Waits until the dialog is attached, then dismisses it on the main thread.
    static class DismissThread extends Thread {
        final ProgressDialogFragment dialog;

        DismissThread(TransitionManager tm, ProgressDialogFragment dialog) {
            super();
            this.dialog = dialog;
        }

        class DismissRunnable implements Runnable {
            /**
             * Posted to the main looper, where fragment dismissal must run. It skips the dialog if
             * it is no longer added and swallows IllegalStateException from dismissing after state
             * was saved.
             */
            final DismissThread thread;

            DismissRunnable(DismissThread thread) {
                this.thread = thread;
            }

            @Override
            public void run() {
                if (thread.dialog.isAdded()) {
                    try {
                        thread.dialog.dismiss();
                    } catch (IllegalStateException e) {
                        // ignore
                    }
                }
            }
        }

        @Override
        public void run() {
            synchronized (dialog) {
                while(! dialog.isAttached()) {
                    try {
                        dialog.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
                new Handler(Looper.getMainLooper()).post(new DismissRunnable(this));
            }
        }
    }

    /**
     * Error dialogs go through the dismissible path, so they are tracked and re-shown by
     * restoreDialogs.
     */
    public void showErrorDialog(@NonNull ErrorMessageDialog errorMessage) {
        showDismissibleDialog(errorMessage);
    }

    /**
     * Starts the activity for the host without the custom enter animation.
     */
    public void navigateTo(@NonNull String host, @NonNull Bundle bundle) {
        launchActivity(host, bundle, false);
    }

    /**
     * Gives up silently when the activity is gone, when the host has no target activity, or when
     * the application is non-interactive. The push animation is applied only for auto-start.
     */
    public void launchActivity(@NonNull String host, @NonNull Bundle bundle, boolean isAutoStart) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        final Class<? extends CatalogueBaseActivity> activityClass = activityClasses.get(host);
        if (activityClass == null) {
            return;
        }
        if (MainApplication.getInstance().isNonInteractive()) {
            return;
        }

        final Intent intent = new Intent(activity.getApplicationContext(), activityClass);
        final Bundle anim = isAutoStart ? ActivityOptions.makeCustomAnimation(context, R.anim.push_enter, R.anim.push_exit).toBundle() : null;
        intent.putExtras(bundle);
        // activityClasses is filled only alongside schemes, so a handler exists for every host
        // that reaches this point. The handler decides between a plain start and a start for
        // result, whose request code comes from getActivityTabId and throws an Error if the class
        // was not registered.
        final UrlSchemeHandler handler = schemes.get(host);
        if (handler != null && !handler.enableStartActivityForResult(activity)) {
            activity.startActivity(intent, anim);
        } else {
            activity.startActivityForResult(intent, getActivityTabId(activityClass), anim);
        }
    }

    @NonNull
    public FragmentManager getCurrentTabFragmentManager() {
        final int tabId = tabIdForPosition(getCurrentTab());
        for (int i = 0; i < fragmentManagers.size(); i++) {
            Pair<Integer, WeakReference<FragmentManager>> resource = fragmentManagers.valueAt(i);
            if (resource != null && resource.first == tabId) {
                return resource.second.get();
            }
        }
        // fallback to top fragment manager
        return getFragmentManager();
    }

    @Nullable
    public FragmentManager getCurrentFragmentManager() {
        final int tabId = tabIdForPosition(getCurrentTab());
        for (int i = 0; i < fragmentManagers.size(); i++) {
            Pair<Integer, WeakReference<FragmentManager>> resource = fragmentManagers.valueAt(i);
            if (resource != null && resource.first == tabId) {
                return resource.second.get();
            }
        }
        return null;
    }

    @Nullable
    public FragmentManager getFragmentManager(@IdRes int containerId) {
        final Pair<Integer, WeakReference<FragmentManager>> resource = fragmentManagers.get(containerId);
        if (resource != null) {
            return resource.second.get();
        }
        return null;
    }

    /**
     * Returns -1 until setTabHost has been given a tab host, or once that tab host is collected.
     */
    public int getCurrentTab() {
        if (tabHostRef != null){
            TabHost tabHost = tabHostRef.get();
            if (tabHost != null) {
                return tabHost.getCurrentTab();
            }
        }
        return -1;
    }

    /**
     * Removes every fragment held by the activity's manager in one transaction but leaves
     * back-stack entries in place. commitAllowingStateLoss lets this run after state is saved, and
     * immediate executes the removal before returning.
     */
    public void clearBackStack(boolean immediate) {
        FragmentManager targetFragmentManager = getFragmentManager();
        if (targetFragmentManager == null) {
            return;
        }

        final List<Fragment> fragments = targetFragmentManager.getFragments();

        if (fragments == null || fragments.size() == 0) {
            return;
        }

        FragmentTransaction fragmentTransaction  = targetFragmentManager.beginTransaction();

        for (Fragment fragment: fragments) {
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }

        fragmentTransaction.commitAllowingStateLoss();

        if (immediate) {
            targetFragmentManager.executePendingTransactions();
        }
    }

    /**
     * Removes every entry wrapping this listener, so duplicates added twice are all dropped.
     * Cleared references are left in the list.
     */
    public void removeTabChangeListener(@NonNull TabHost.OnTabChangeListener listener) {
        for (WeakReference<TabHost.OnTabChangeListener> ref: tabChangeListeners) {
            if (ref.get() == listener) {
                tabChangeListeners.remove(ref);
            }
        }
    }

    /**
     * Only a resumed fragment is removed, and only through the activity's manager, so fragments in
     * registered child containers are not reached.
     */
    public void removeFragment(@Nullable Fragment fragment) {
        if (fragment == null || !fragment.isResumed()) {
            return;
        }
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    /**
     * Returns true only when a modeless dialog was added and was removed. Passing null matches
     * whatever occupies the slot; passing a different fragment leaves the slot untouched and
     * returns false.
     */
    public boolean removeModelessDialog(@Nullable Fragment fragment) {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return false;
        }

        Fragment modelessDialog = fragmentManager.findFragmentById(R.id.modelessDialogHolder);
        if (modelessDialog == null || !modelessDialog.isAdded()) {
            return false;
        }
        if (fragment != null && fragment != modelessDialog) {
            return false;
        }
        fragmentManager.beginTransaction().remove(modelessDialog).commit();

        return true;

    }

    public boolean removeAnyModelessDialog() {
        return removeModelessDialog(null);
    }

    /**
     * Finds the dialog by the class-name tag used by showDialog, so only dialogs shown through
     * this class's methods are found. A non-dialog fragment under that tag gives null.
     */
    @Nullable
    public DialogFragment findDialog(@NonNull Class<? extends DialogFragment> dialogClass) {
        if (getFragmentManager() == null) {
            return null;
        }

        final Fragment fragment = getFragmentManager().findFragmentByTag(dialogClass.getName());

        if (fragment == null) {
            return null;
        }

        if (fragment instanceof DialogFragment) {
            return (DialogFragment)fragment;
        }
        return null;
    }

    /**
     * Returns false when the dialog is not found or not added. Dismissal allows state loss, so it
     * also works after onSaveInstanceState.
     */
    public boolean dismissDialog(@NonNull Class<? extends DialogFragment> dialogClass) {
        final DialogFragment dialogFragment = findDialog(dialogClass);
        if (dialogFragment == null || !dialogFragment.isAdded()) {
            return false;
        }

        dialogFragment.dismissAllowingStateLoss();

        return true;
    }

    /**
     * Resolves the fragment class registered for the host and returns when there is none. Three
     * cases follow: a host that needs linkage is wrapped in RequiredLinkageFragment; the
     * item-search host with bundle data that builds valid search parameters gets a search result
     * screen; anything else is created by its no-arg constructor with the bundle as arguments.
     */
    public void routeToScheme(@NonNull String hostString, @NonNull Bundle bundle) {
        Class<? extends BaseFragment> fragmentClass = DeepLinkRouter.getInstance().getHostActivities().get(hostString);
        if (fragmentClass == null) {
            return;
        }

        final BaseFragment fragment;
        final SearchParams searchParams;
        // For the item-search host, when makeSearchParameters returns false this branch fails and
        // the default case builds the registered fragment class instead.
        if (LinkageUtils.isLinkageRequired(hostString)) {
            //
            // coupon auto link
            //
            fragment = RequiredLinkageFragment.newInstance(fragmentClass.getName(), hostString, new BaseBindingResources().nav_coupon, bundle);

        } else if (TextUtils.equals(Uri.parse("uniqloapp://itemsearch").getHost(), hostString) &&
                   (searchParams = new SearchParams()).makeSearchParameters(bundle)) {
            //
            // search
            //
            fragment = SearchResultFragment.newInstance(searchParams);

        } else {
            // The fragment class needs an accessible no-arg constructor; otherwise the route is
            // dropped without any message.
            try {
                fragment = fragmentClass.newInstance();
            } catch (InstantiationException e) {
                return;
            } catch (IllegalAccessException e) {
                return;
            }
            fragment.setArguments(bundle);
        }

        // The result is pushed onto the current screen's container with animation and a back-stack
        // entry.
        pushScreen(fragment);

    }

    /**
     * The checks run in order: non-interactive mode, incomplete URI, guard or start-data
     * rejection, re-agreement screen, contact mail, external browser. Only a URI that passes them
     * all reaches a scheme handler or the extra-app check.
     */
    public void routeUri(@Nullable Uri uri) {
        if (MainApplication.getInstance().isNonInteractive()) {
            return;
        }

        if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
            return ;
        }
        if (shouldIgnoreUri(uri)) {
            return;
        }

        if (isInReAgreement()) {
            return;
        }

        if (isContactEmailUri(uri)) {
            sendContactMail();
            return;
        }

        if (isExternalBrowserUri(uri)) {
            openUri(uri);
            return;
        }

        final String host = uri.getHost();

        final UrlSchemeHandler handler = schemes.get(host);

        if (handler != null) {
            String reload;
            // Only the exact value "1" triggers the deep-link broadcast, and it is sent before the
            // handler transitions. For example, "?reload=1" broadcasts, while "?reload=true" does
            // not.
            if (((reload = uri.getQueryParameter("reload")) != null) && reload.equals("1")) {
                DeepLinkBroadcaster.openDeepLink(uri, context);
            }
            handler.transition(uri);
        }
        else// else other uri
        {
            // A host with no handler is opened externally only when the full URI starts with one
            // of the configured extra app prefixes; otherwise it is dropped.
            if (isExtraAppScheme(uri.toString())) {
                openUrl(uri.toString());
            }
        }
    }

    public boolean isExtraAppScheme(String url) {
        final Start start = MobileAppModel.getInstance().getCachedStart();

        if (start == null) {
            return false;
        }

        final String extraAppSchema = start.get("extra_app_schema");
        if (TextUtils.isEmpty(extraAppSchema)) {
            return false;
        }
        String[] extraApps = extraAppSchema.split("\n");

        for (String extra: extraApps) {
             if (!extra.isEmpty() && url.startsWith(extra)) {
                 return true;
             }
        }
        return false;
    }

    /**
     * Deep links are suppressed while the hosting activity is the re-agreement screen.
     */
    private boolean isInReAgreement() {
        final Activity activity = activityRef.get();
        if (activity instanceof ReAgreementActivity) {
            return true;
        }
        return false;
    }

    /**
     * Any URI is ignored when the guard rejects it or when no start data is cached. The check-in
     * host is allowed only when store_checkin_available equals 1.
     */
    private boolean shouldIgnoreUri(@NonNull Uri uri) {
        if (!DeepLinkGuard.getInstance().isUriAllowed(uri)) {
            return true;
        }
        final Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return true;
        } else {

            final Uri checkinUri = Uri.parse("uniqloapp://checkin");

            if (checkinUri.getHost().equals(uri.getHost())) {
                int store_checkin_available = start.getInt("store_checkin_available");
                if (store_checkin_available != 1) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Tab positions are 0-based while tab URLs are numbered from 1, so position 0 reads
     * getTabUrl(1). Several hosts share an id, such as "tab2" and "member". Unknown or empty hosts
     * give -1.
     */
    private static int tabIdForPosition(int position) {
        final String tabScheme = TabsSetup.getTabUrl(position+1);

        if (tabScheme == null) {
            return -1;
        }

        final Uri uri = Uri.parse(tabScheme);

        final String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return -1;
        }

        switch (host) {
            case "tab1":
                return TAB_FIRST;
            case "tab2":
                return TAB_SECOND;
            case "member":
                return TAB_SECOND;
            case "itemsearch":
                return TAB_SEARCH;
            case "store":
                return TAB_STORE;
            case "catalog_tab":
                return TAB_CATALOG;
            case "storelocator":
                return TAB_STORE_LOCATOR;
            case "timeline":
                return TAB_FIRST;
        }

        return -1;
    }

    /**
     * Returns false on MainActivity or with no activity. Otherwise it stores the query-stripped
     * URI on the application as pending, sets the result and finishes the activity, returning
     * true.
     */
    public boolean closeWithScheme(@NonNull Uri uri) {
        final Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            return false;
        }
        if (activity == null) {
            return false;
        }

        final Uri strippedUri = UrlSchemeHandler.removeQueries(uri);

        // 101 when queries were removed, 100 otherwise
        final int resultCode = (strippedUri != uri) ? 101 : 100;
        ((MainApplication)activity.getApplication()).addPendingScheme(strippedUri);
        activity.setResult(resultCode);
        activity.finish();
        return true;
    }

    /**
     * Looks for the activity's content container id in the current tab's manager, or in the
     * activity's manager. The fragment found there must be a BaseFragment because of the cast. A
     * screen that is pushed but not yet added still counts.
     */
    @Nullable
    public BaseFragment getCurrentScreen() {
        FragmentManager fragmentManager = getCurrentFragmentManager();
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        if (fragmentManager == null) {
            return null;
        }

        BaseFragment baseFragment = (BaseFragment)fragmentManager.findFragmentById(getActivity().getContentContainerId());

        // a pushed screen counts even before it has been added
        if (baseFragment != null && (baseFragment.isAdded() || baseFragment.isTransitionPushed())) {
            return baseFragment;
        } else {
            return null;
        }
    }

    /**
     * Unlike getCurrentScreen, this resolves the manager by container id and does not require the
     * fragment to be added: a pushed screen that is not being removed counts as active.
     */
    public boolean isCurrentScreenActive() {
        final BaseFragment fragment = (BaseFragment)findFragmentById(getActivity().getContentContainerId());
        if (fragment != null && fragment.isTransitionPushed() && !fragment.isRemoving()) {
            return true;
        }
        return false;
    }

    /**
     * An empty or null string is ignored; otherwise the string is parsed and goes through
     * openUri's domain check.
     */
    public void openUriString(@Nullable String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }

        final Uri uri = Uri.parse(uriString);
        openUri(uri);
    }

    /**
     * Only URIs that pass UrlSchemeHandler.isValidDomain are opened. NEW_TASK is needed because
     * the intent starts from the application context.
     */
    public void openUri(@Nullable Uri uri) {
        if (uri == null) {
            return;
        }

        if (!UrlSchemeHandler.isValidDomain(uri.toString()) )
        {
            return;
        }


        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch ( ActivityNotFoundException e ) {
            // 該当するアプリが見つからない場合
            AppLog.logDebug("TransitionManager", "not found matched activity of: " + uri.toString(), e);
        }
    }

    /**
     * The SENDTO intent with a bare mailto: URI limits the choice to mail apps. The recipient is
     * attached only when non-empty; subject and body are attached even when null.
     */
    private void sendEmail(@Nullable String to, @Nullable String subject, @Nullable String text) {
         final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         if (!TextUtils.isEmpty(to)) {
             intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
         }
         intent.putExtra(Intent.EXTRA_SUBJECT, subject);
         intent.putExtra(Intent.EXTRA_TEXT, text);

         try {
             getContext().startActivity(intent);
         } catch (ActivityNotFoundException e) {
             AppLog.logInfo("TransitionManager", "not found matched activity. mail:" + to + " + subject:" + subject + " body:" + text);
         }

     }

    /*
     * Opens the given uri with ACTION_SENDTO.
     */
    public void openSendToUri(@Nullable String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch ( ActivityNotFoundException e ) {
            // 該当するアプリが見つからない場合
            AppLog.logDebug("TransitionManager", "not found matched activity of: " + uriString, e);
        }
    }

    /**
     * Unlike openUri, no domain check is made: any parsable string is viewed. routeUri uses it for
     * extra app schemes, and openIntentUri uses it for store links.
     */
    public void openUrl(@Nullable String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch ( ActivityNotFoundException e ) {
            // 該当するアプリが見つからない場合
            AppLog.logDebug("TransitionManager", "not found matched activity of: " + uriString, e);
        }
    }

    /**
     * Parses an intent: URI into a full Intent. When nothing can handle it and the intent names a
     * package, the market details page for that package is opened instead. After a syntax error
     * the intent stays null, so nothing else is tried.
     */
    public void openIntentUri(@NonNull String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }

        Intent intent = null;
        try {
            intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (URISyntaxException e) {
            AppLog.logDebug("TransitionManager", "invalid URI syntax: " + uriString, e);
        } catch (ActivityNotFoundException e) {
            // open the store page of the target app when it is not installed
            if (intent != null && !TextUtils.isEmpty(intent.getPackage())) {
                openUrl("market://details?id=" + intent.getPackage());
            }
        }
    }

    /**
     * Opens the system location settings in a new task from the application context.
     */
    public void openLocationSettings() {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Tries the current screen's own manager first, which may be a nested child manager, then the
     * current tab's manager or the activity's. popBackStack is asynchronous, so true means a pop
     * was scheduled; false means no stack had entries.
     */
    public boolean popBackStack() {
        // first try the back stack that holds the current screen
        final Fragment topFragment = getCurrentScreen();

        if (topFragment != null && topFragment.isAdded()) {
            final FragmentManager topChildFragmentManager = topFragment.getParentFragmentManager();
            if (topChildFragmentManager.getBackStackEntryCount() > 0) {
                topChildFragmentManager.popBackStack();
                return true;
            }
        }

        final FragmentManager fragmentManager = getCurrentFragmentManager();
        FragmentManager topActivityFragmentManager =  fragmentManager != null ? fragmentManager : getFragmentManager();

        if (topActivityFragmentManager == null) {
            return false;
        }

        if (topActivityFragmentManager.getBackStackEntryCount() > 0) {
            topActivityFragmentManager.popBackStack();
            return true;
        }

        return false;
    }

    /**
     * Matches on scheme and host only, so any path or query on the contact URI is ignored.
     */
    private boolean isContactEmailUri(Uri uri) {
        final Uri contactUri = Uri.parse("uniqloapp://contact_email");
        return uri.getScheme().equals(contactUri.getScheme()) && uri.getHost().equals(contactUri.getHost());
    }

    /**
     * Reads the recipient from cached start data. The body template is filled positionally with
     * member id, build number, OS version, device model and app version, in that order.
     */
    private void sendContactMail() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        final BaseBindingResources baseBindingResources = new BaseBindingResources();

        AppPreferences appPreferences = new AppPreferences(getContext());
        String mailAddress = start.get("contact_mail");
        String subject = baseBindingResources.settings_contact_mail_subject;
        Formatter bodyFormatter = new Formatter();
        String body = bodyFormatter.format(baseBindingResources.settings_contact_mail_body,
                                            appPreferences.getMemberId(),
                                            RequestHeaders.getBuildNumber(),
                                            RequestHeaders.getOsVersion(),
                                            RequestHeaders.getDeviceModel(),
                                            RequestHeaders.getAppVersionName(getContext())).toString();

        sendEmail(mailAddress, subject, body);
    }

    public static boolean isExternalBrowserUri(@NonNull Uri uri) {
        return (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && "1".equals(uri.getQueryParameter("browser_flg")));
    }

    @NonNull
    public static Pair<Integer, Integer> findTabIndices(@NonNull String hostName) {
        Start start = MobileAppModel.getInstance().getCachedStart();

        String label;
        for (int i = 1; (label = start.get("tab"+i+"_label")) != null; i++) {
            String url = start.get("tab"+i+"_url");
            if (url != null && Uri.parse(url).getHost().equals(hostName)) {
                return Pair.create(i - 1, -1);
            }
            for (int j = 1; (url = start.get("tab"+i+"_menu"+j+"_url")) != null; j++) {
                if (Uri.parse(url).getHost().equals(hostName)) {
                    return Pair.create(i - 1, j - 1);
                }
            }
        }

        for (int i = 1; (label = start.get("favorite_tab_menu"+i+"_label")) != null; i++) {
            String url = start.get("favorite_tab_menu"+i+"_url");
            if (url == null) {
                break;
            }
            if (Uri.parse(url).getHost().equals(hostName)) {
                return Pair.create(Integer.MAX_VALUE, i - 1);
            }

        }

        return Pair.create(-1, -1);
    }

    /**
     * Mirrors addBackStackListener: the listener is dropped from the replay list first, then
     * detached from the activity's manager and every live registered manager.
     */
    public void removeBackStackListener(@NonNull FragmentManager.OnBackStackChangedListener listener) {
        backStackListeners.remove(listener);

        FragmentManager targetFragmentManager = getFragmentManager();
        if (targetFragmentManager == null) {
            return;
        }
        targetFragmentManager.removeOnBackStackChangedListener(listener);

        for (int i = 0; i < fragmentManagers.size(); i++) {
            Pair<Integer, WeakReference<FragmentManager>> resource = fragmentManagers.valueAt(i);
            if (resource.second.get() != null) {
                resource.second.get().removeOnBackStackChangedListener(listener);
            }
        }
    }

    /**
     * Re-shows tracked dialogs whose underlying Dialog exists but is hidden. Tracked dialogs whose
     * Dialog is null are skipped.
     */
    public void restoreDialogs() {
        for (CommonDialog dialog: dismissibleDialogs.keySet()) {
            Dialog currentDialog = dialog.getDialog();
            if (currentDialog != null && !currentDialog.isShowing()) {
                showDialog(dialog);
            }
        }
    }

    /**
     * Forwards each tab change to every live listener. Collected references are skipped but not
     * pruned.
     */
    private final TabHost.OnTabChangeListener tabChangeDispatcher = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(@NonNull String tabId) {

            for (WeakReference<TabHost.OnTabChangeListener> listener: tabChangeListeners) {
                TabHost.OnTabChangeListener t = listener.get();
                if (t != null) {
                    t.onTabChanged(tabId);
                }
            }
        }
    };

    /**
     * Every activity class reachable through launchActivity must be registered in the activity
     * code map, or this throws an Error rather than returning a default code.
     */
    public int getActivityTabId(@NonNull Class<? extends CatalogueBaseActivity> activityClass) {
        final Integer tabId = activityTabIds.get(activityClass);
        if (tabId == null) {
            throw new Error("must register activity in TransitionManagerMap: " + activityClass.getName());
        }
        return tabId;
    }

    /**
     * Ignored before setTabHost, for an id outside the tag array, or after the tab host is
     * collected.
     */
    public void selectTab(int id) {
        if (tabTags == null) {
            return;
        }
        if (id >= 0 && id < tabTags.length && tabHostRef != null) {
            final TabHost tabHost = tabHostRef.get();
            if (tabHost != null) {
                tabHost.setCurrentTab(id);
            }
        }
    }

    /**
     * Differs from pushScreen in the container rule: the current screen's container is used only
     * when that screen is added and its manager already has back-stack entries; otherwise the
     * activity's content container is used. For example, a tab with an empty stack sends the new
     * screen to the content container.
     */
    public void pushScreenOnStackedTab(@NonNull BaseFragment screen) {
        int containerId = getActivity().getContentContainerId();

        BaseFragment currentScreen = getCurrentScreen();
        if (currentScreen != null && currentScreen.isAdded() && currentScreen.getParentFragmentManager().getBackStackEntryCount() > 0) {
            containerId = currentScreen.getContainerId();
        }

        showFragmentOrScreen(containerId, screen);
    }

    /**
     * A BaseFragment gets an animated push with a back-stack entry; any other fragment gets a
     * plain replace without one.
     */
    public void showFragmentOrScreen(int containerId, @NonNull Fragment fragment) {
        if (fragment instanceof BaseFragment) {
            showScreen(containerId, ((BaseFragment) fragment));
        } else {
            showFragment(containerId, fragment);
        }
    }

}
