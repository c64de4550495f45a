/*
 * Hosts the coupon list as a two-tab TabHost with LEFT and RIGHT segments; TabHost builds each
 * tab's content through createTabContent and wires it to the shared CouponPresenter. A local
 * broadcast receiver registered in onCreate reacts to page selection, to the details and barcode
 * screens closing, and to scheme transitions. A details close stores a PendingSelection, which
 * applyPendingSelection turns into a selected coupon after switching to its segment. Selected ids
 * survive view destruction and segment switches in savedCouponIds, and the presenter's load
 * callbacks clear or reapply them. needsRefresh, confirmationShown and tabChanging gate refreshes
 * and tab switches, and the selection dialog's lifecycle adds or removes bottom padding under the
 * tab content.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.CouponContainerBinding;
import com.dorritor.ja.catalogue.binding.TabHostBinding;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponPresenter.CouponSegment;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponPresenter.CouponTabsController;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponPresenter.CouponSelectionController;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.models.schemes.CouponSchemeHandler;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.ModelessDialog;
import com.dorritor.ja.catalogue.linkage.RequiredLinkageFragment;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.title.TitleBarController;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class CouponHostFragment extends PageFragment implements
        TitleBarController.TitleCallback,
        TabHost.TabContentFactory,
        TabHost.OnTabChangeListener,
        CouponPresenter.SegmentListener,
        CouponPresenter.DetailsListener,
        FragmentManager.OnBackStackChangedListener {
    private TabHostBinding binding;
    private TabHost tabHost;

    /**
     * Starts true and is false only between onCreateView and onDestroyView; padding is not added
     * while it is true.
     */
    private boolean viewDestroyed = true;
    private boolean resultReceived;

    /**
     * A single instance, so onDestroy unregisters the same object that onCreate registered.
     */
    private final CouponReceiver receiver = new CouponReceiver();
    /**
     * Keyed by segment name, the same string used as the tab tag, so onTabChanged and
     * onSegmentSelected find a container by tag.
     */
    private final Map<String, CouponContainerBinding> tabBindings = new HashMap<>();

    /**
     * Created once with the fragment and kept across view recreation, so its load state and
     * controllers outlive onDestroyView until onDestroy releases them.
     */
    @AutoState
    private final CouponPresenter presenter = new CouponPresenter();
    /**
     * Member coupon ids waiting to be reselected; null means none. Cleared when a load starts and
     * when applied on switching to the store segment.
     */
    private List<String> savedCouponIds;
    /**
     * Holds the coupon screen's position in the host navigation: first is compared with the host's
     * current tab, second with the current item of that tab; (-1, -1) until onCreateView looks it
     * up.
     */
    private Pair<Integer, Integer> segmentRange = Pair.create(-1, -1);

    /**
     * True when the top fragment of the current tab is a RequiredLinkageFragment and either no tab
     * is current or the current tab is the coupon tab.
     */
    private boolean isCouponListVisible() {
        List<Fragment> list = getMessageView().getCurrentTabFragmentManager().getFragments();
        return list.get(list.size() - 1) instanceof RequiredLinkageFragment
                && (isNoBackStack() || getMessageView().getCurrentTab() == segmentRange.first);
    }

    /**
     * Also requires the coupon item to be the current item of its tab.
     */
    private boolean isCouponPageShowing() {
        return isCouponListVisible() && isCurrentTabSelected();
    }

    /**
     * Set when details open from the list and cleared when a details result is applied; while it
     * is set, refreshIfNeeded does not reload.
     */
    private boolean confirmationShown = false;

    private boolean isConfirmationShown() {
        return confirmationShown;
    }

    private void addConfirmationPadding() {
        // Does nothing while the view is destroyed.
        if (viewDestroyed) return;
        float bottomMargin = getResources().getDimension(R.dimen.coupon_space_for_confirmation_dialog);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabHost.getTabContentView().getLayoutParams();
        params.bottomMargin = (int) bottomMargin;
        // Setting the params back is what requests a new layout with the margin.
        tabHost.getTabContentView().setLayoutParams(params);
        tabHost.getTabContentView().invalidate();
    }

    private void removeConfirmationPadding() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabHost.getTabContentView().getLayoutParams();
        params.bottomMargin = 0;
        tabHost.getTabContentView().setLayoutParams(params);
        tabHost.getTabContentView().invalidate();
    }

    // coupon reported as chosen when the details screen was closed
    private static class PendingSelection {
        final String couponId;
        final int couponType;

        public PendingSelection(String couponId, int couponType) {
            this.couponId = couponId;
            this.couponType = couponType;
        }
    }
    /**
     * Null when nothing is pending, and reset to null the first time applyPendingSelection
     * consumes it.
     */
    private PendingSelection pendingSelection = null;

    private class CouponReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These actions match the filter built in onCreate; page_selected arrives only when
            // releaseTransitionHelper() returned true there.
            if ("page_selected".equals(intent.getAction())) {
                handlePageSelected(intent);
            } else if ("coupon_details_closed".equals(intent.getAction())) {
                handleDetailsClosed(intent);
            } else if ("coupon_barcode_closed".equals(intent.getAction())) {
                handleBarcodeClosed(intent);
            } else if ("ACTION_TRANSITION_WITH_SCHEME".equals(intent.getAction())) {
                handleTransition(intent);
            }
        }

        private void handlePageSelected(Intent intent) {
            Bundle args = getArguments();
            // Compares this fragment's own position argument with the broadcast's; a missing extra
            // gives -1 and counts as another page.
            int currentPosition = args.getInt("position");
            int selectedPosition = intent.getIntExtra("position", -1);
            if (currentPosition != selectedPosition) {
                // another page was selected
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Missing extras become an empty Bundle because onPageSelected takes a non-null
                // argument.
                onPageSelected(bundle);
            }
        }

        private void handleDetailsClosed(Intent intent) {
            // With no result bundle any earlier pendingSelection stays as it was, but the apply
            // step still runs and clears confirmationShown.
            Bundle args = intent.getBundleExtra("result");
            if (args != null) {
                pendingSelection = new PendingSelection(
                        args.getString("member_coupon_id"),
                        args.getInt("coupon_type"));
            }
            resultReceived = true;
            applyPendingSelection();
        }

        private void handleBarcodeClosed(Intent intent) {
            // Refreshes only when the coupon page is not the one showing, and refreshIfNeeded also
            // requires a finished load and no open confirmation.
            if (!isCouponPageShowing()) {
                needsRefresh = true;
                refreshIfNeeded();
            }
        }

        private void handleTransition(Intent intent) {
            Uri uri = intent.getParcelableExtra("ARG_TRANSITION_URI");
            if (uri == null) return;

            // Only type=ec or type=store switch tabs; any other value, or no parameter, is
            // ignored.
            String couponType = uri.getQueryParameter("type");
            final CouponSegment couponSegment;
            if ("ec".equals(couponType)) {
                couponSegment = CouponSegment.byCouponType(2);
            } else if ("store".equals(couponType)) {
                couponSegment = CouponSegment.byCouponType(1);
            } else {
                return;
            }

            if (couponSegment == null) return;
            // Switches at once, without the fade that onSegmentSelected uses, and only while
            // resumed.
            if (tabHost.getCurrentTab() != couponSegment.segmentIndex && isResumed()) {
                tabHost.setCurrentTab(couponSegment.segmentIndex);
            }
        }
    }

    /**
     * Runs after a details close and after each load. A pending selection wins over
     * savedCouponIds: it starts a switch to its segment and marks the found coupon selected;
     * otherwise the saved ids are restored. With needsRefresh set and the store tab current, the
     * selection is confirmed again.
     */
    private void applyPendingSelection() {
        confirmationShown = false;
        CouponViewModel coupon = null;
        if (pendingSelection != null) {
            PendingSelection paramPendingSelection = pendingSelection;
            pendingSelection = null;
            // The tab switch is posted with a delay, so the coupon below is selected while the old
            // tab is still current.
            onSegmentSelected(CouponSegment.byCouponType(paramPendingSelection.couponType).segmentIndex);
            switch (paramPendingSelection.couponType) {
                case 1: // store coupons
                    coupon = presenter.selectStoreCoupon(paramPendingSelection.couponId);
                    break;
                case 2: // EC coupons
                    coupon = presenter.selectEcCoupon(paramPendingSelection.couponId);
                    break;
            }
            if (coupon != null) {
                coupon.setSelected(true);
            }
        } else if (savedCouponIds != null) {
            presenter.restoreSelection(savedCouponIds);
        }
        // Reads the tab that is still current, since any switch started above has not run yet.
        if (needsRefresh && CouponSegment.bySegmentIndex(tabHost.getCurrentTab()).couponType == 1) {
            final CouponSelectionController selectionController = presenter.getSelectionController();
            if (selectionController != null) {
                selectionController.confirmSelection();
            }
        }
    }

    /**
     * TabHost calls this when a tab's content is first needed. Any tag other than RIGHT's name
     * gives LEFT. Both tabs share one tabs controller, created on first use, and each container
     * binding is recorded by segment name for later animation.
     */
    @Override
    public View createTabContent(String tag) {
        CouponSegment couponSegment = CouponSegment.LEFT;
        if (CouponSegment.RIGHT.name().equals(tag)) {
            couponSegment = CouponSegment.RIGHT;
        }

        CouponContainerBinding couponContainerBinding = CouponContainerBinding.inflate(LayoutInflater.from(getContext()), tabHost, false);
        couponContainerBinding.setPosition(couponSegment.segmentIndex);
        TransitionManager transitionManager = getMessageView();

        CouponTabsController tabsController = presenter.getTabsController();
        if (tabsController == null) {
            tabsController = presenter.createTabsController(this);
        }

        tabsController.bindSegmentTabs(couponContainerBinding.couponListHeader, couponSegment.couponType);
        tabsController.bindAdapter(couponContainerBinding.couponList, couponSegment.couponType);
        tabsController.setTabListener(this);
        tabsController.setDetailsListener(this);

        // Each container's swipe view is bound to the presenter's refresh.
        presenter.bindRefresh(couponContainerBinding.swipeRefresh, transitionManager);

        tabBindings.put(couponSegment.name(), couponContainerBinding);
        return couponContainerBinding.getRoot();
    }

    /**
     * Tries the scheme:type argument, then the last value popped from CouponSchemeHandler, then
     * LEFT; e.g. "store" maps to the segment for coupon type 1, and an unknown value gives LEFT.
     */
    @NonNull
    private CouponSegment getInitialCouponType() {
        CouponSegment leftCoupon = CouponSegment.LEFT;
        Bundle args = getArguments();
        if (args == null) return leftCoupon;
        String type = args.getString("scheme:type");
        if (type == null) {
            type = CouponSchemeHandler.popLastTypeParameterValue();
            if (type == null) return leftCoupon;
        }
        if ("ec".equals(type)) {
            return CouponSegment.byCouponType(2);
        } else if ("store".equals(type)) {
            return CouponSegment.byCouponType(1);
        } else {
            return leftCoupon;
        }
    }

    /**
     * True when no tab is current, or when the coupon tab's current item equals the item index in
     * segmentRange.
     */
    private boolean isCurrentTabSelected() {
        return isNoBackStack()
                || getMessageView().getTabCurrentItem(segmentRange.first) == segmentRange.second;
    }

    private boolean isNoBackStack() {
        // A current tab of -1 means there is none.
        return getMessageView().getCurrentTab() == -1;
    }

    @Override
    public void onSegmentSelected(final int segment) {
        // If the selected tab is the same as the current tab, bail
        if (segment == tabHost.getCurrentTab()) {
            // Resetting tabChanging here means a later request is accepted even while a posted
            // switch is still pending.
            tabChanging = false;
            return;
        }

        // a tab change is already in progress, ignore this request
        if (tabChanging) {
            return;
        }

        tabChanging = true;

        // animate out the current list
        CouponContainerBinding currentContainer = tabBindings.get(tabHost.getCurrentTabTag());
        if (currentContainer != null) {
            AnimatorSet animationOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.fade_out);
            animationOut.setTarget(currentContainer.couponList);
            animationOut.start();
        }

        // Half the platform's short animation time; e.g. a config_shortAnimTime of 200 gives 100
        // ms.
        final int outAnimTime = (int)(getResources().getInteger(android.R.integer.config_shortAnimTime) * .5);

        // update the tab, give time for the animation to finish above
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() { @Override public void run() {
                    // A real change here reaches onTabChanged, which fades in the new list and
                    // records the segment.
                    tabHost.setCurrentTab(segment);
                    tabChanging = false;
                }},
                outAnimTime);
    }

    /**
     * Set when the screen is re-entered or a barcode screen closes while another page shows;
     * cleared when another page is selected.
     */
    private boolean needsRefresh;
    /**
     * True from the start of an animated switch until the posted setCurrentTab runs.
     */
    private boolean tabChanging;

    @Override
    public void initWithArguments(@NonNull Bundle bundle) {
        super.initWithArguments(bundle);
        // Acts only when the coupon page is showing: it forces a refresh, confirms the selection
        // again on the store tab, and records the tap.
        if (!isCouponPageShowing()) return;
        needsRefresh = true;
        refreshIfNeeded();
        if (CouponSegment.bySegmentIndex(tabHost.getCurrentTab()).couponType == 1) {
            final CouponSelectionController selectionController = presenter.getSelectionController();
            if (selectionController != null) {
                selectionController.confirmSelection();
            }
        }
        new AnalyticsTracker().trackTap("/membership/coupon/", "/membership/");
    }

    private void onPageSelected(@NonNull Bundle bundle) {
        // Leaving for another page cancels any pending refresh and closes the selection dialog.
        needsRefresh = false;
        CouponSelectionController selectionController = presenter.getSelectionController();
        if (selectionController != null) {
            selectionController.dismissDialog();
        }
    }

    private void refreshIfNeeded() {
        // Nothing is refreshed before the first load completes; onCreateView starts that load.
        if (!presenter.isLoaded()) return;
        if (needsRefresh && !isConfirmationShown()) {
            presenter.onRefresh();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Any back stack change drops the presenter's selection before confirming and, if the
        // coupon page shows, refreshing.
        presenter.clearSelection();
        CouponSelectionController selectionController = presenter.getSelectionController();
        if (selectionController != null) {
            selectionController.confirmSelection();
        }
        if (isCouponPageShowing()) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onDetailsClick() {
        // Blocks refreshes until the details result arrives and applyPendingSelection clears the
        // flag.
        confirmationShown = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        if (releaseTransitionHelper()) {
            intentFilter.addAction("page_selected");
        }
        intentFilter.addAction("coupon_details_closed");
        intentFilter.addAction("coupon_barcode_closed");
        intentFilter.addAction("ACTION_TRANSITION_WITH_SCHEME");
        // Registered for the fragment's whole life, matching the unregister in onDestroy, so
        // broadcasts arrive even while no view exists.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(receiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is reused across view recreation, and its tabs are added only once.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coupon_host, container, false);
        }

        tabHost = binding.tabHost;
        // setup must run before tabs are added to a TabHost that is not inside a TabActivity.
        tabHost.setup();

        if (tabHost.getTabWidget().getTabCount() == 0) {
            TabHost.TabSpec spec = tabHost.newTabSpec(CouponSegment.LEFT.name());
            spec.setIndicator(CouponSegment.LEFT.name());
            spec.setContent(this);
            tabHost.addTab(spec);

            spec = tabHost.newTabSpec(CouponSegment.RIGHT.name());
            spec.setIndicator(CouponSegment.RIGHT.name());
            spec.setContent(this);
            tabHost.addTab(spec);
        }

        tabHost.setOnTabChangedListener(this);

        // find the tab position of the coupon screen
        final Uri newUri = Uri.parse("catalogueapp://coupons");
        // Only the URI's host is used to find the coupon screen's tab and item indices.
        segmentRange = TransitionManager.findTabIndices(newUri.getHost());

        // A new load discards the saved ids and any current selection and closes the dialog, so
        // old ids are not applied to fresh data.
        presenter.setLoadStartListener(new CouponPresenter.LoadStartListener() {
            @Override
            public void onLoadStart() {
                savedCouponIds = null;
                presenter.clearSelection();
                if (presenter.getSelectionController() != null) {
                    presenter.getSelectionController().dismissDialog();
                }
            }
        });
        presenter.setLoadCallback(new CouponPresenter.LoadCallback() {
            @Override
            public void onLoaded(boolean success, List<String> savedCouponIds) {
                CouponHostFragment.this.savedCouponIds = savedCouponIds;
                // A NoSuchElementException while applying leaves the selection as the load
                // produced it.
                try {
                    applyPendingSelection();
                } catch (NoSuchElementException e) {
                    // selection could not be applied; ignored
                }
            }
        });
        // Loads only when nothing is loaded yet; later views reuse the loaded data.
        if (!presenter.isLoaded()) {
            presenter.reload();
        }
        // A selection controller is created for each view, and its dialog lifecycle drives the
        // bottom padding.
        presenter.createSelectionController(this);
        presenter.getSelectionController().setSelectionListener(new ModelessDialog.LifecycleListener() {
            @Override
            public void onLifecycleEvent(ModelessDialog.LifecycleListener.LifecycleEvent state) {
                switch (state) {
                    case ViewCreated:
                        addConfirmationPadding();
                        break;
                    case ViewDestroyed:
                        removeConfirmationPadding();
                        break;
                    default:
                        break;
                }
            }
        });

        // A negative index means no segment has been chosen yet, so the initial one comes from the
        // arguments or the scheme; any index other than RIGHT's selects LEFT.
        int segmentIndex = presenter.getSegmentIndex();
        if (segmentIndex < 0) {
            segmentIndex = getInitialCouponType().segmentIndex;
            presenter.setSegmentByName(CouponSegment.bySegmentIndex(segmentIndex).name());
        }
        tabHost.setCurrentTab(segmentIndex==CouponSegment.RIGHT.segmentIndex ? CouponSegment.RIGHT.segmentIndex : CouponSegment.LEFT.segmentIndex);

        viewDestroyed = false;
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.releaseTabsController();
        presenter.releaseSelectionController();
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        // Keeps ids saved earlier; otherwise records the current selection so the next view can
        // reapply it.
        if (savedCouponIds == null) {
            savedCouponIds = presenter.getSelectedIds();
        }
        presenter.getSelectionController().dismissDialog();
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Back stack changes are listened to only while resumed.
        getMessageView().removeBackStackListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessageView().addBackStackListener(this);
        if (isCouponListVisible()) {
            // A resume refreshes only when the coupon item is the current item of its tab.
            needsRefresh = isCurrentTabSelected();
            refreshIfNeeded();
        }
    }

    @Override
    public void onTabChanged(String tag) {
        CouponContainerBinding currentBinding = tabBindings.get(tag);
        if (currentBinding == null) {
            return;
        }
        // animate the newly shown list
        AnimatorSet animationIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.fade_in);
        animationIn.setTarget(currentBinding.couponList);
        animationIn.start();
        // Scrolls the newly shown list to its top.
        currentBinding.couponList.setSelection(0);
        final CouponSegment couponSegment = CouponSegment.valueOf(tag);
        // Coupon type 1 restores the saved ids once and reopens the confirmation; switching to the
        // other segment saves the selection and closes the dialog.
        if (couponSegment.couponType == 1) {
            if (savedCouponIds != null) {
                presenter.restoreSelection(savedCouponIds);
                savedCouponIds = null;
            }
            presenter.getSelectionController().confirmSelection();
        } else {
            savedCouponIds = presenter.getSelectedIds();
            presenter.getSelectionController().dismissDialog();
        }
        // Records the segment in the presenter; onCreateView reads presenter.getSegmentIndex to
        // pick the starting tab.
        presenter.setSegmentByName(tag);
    }

    @Override
    @Nullable
    public String getTitle() {
        return new BaseBindingResources().nav_coupon;
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "coupons";
    }
}
