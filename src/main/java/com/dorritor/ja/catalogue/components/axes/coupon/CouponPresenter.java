/*
 * Holds the coupon lists for a membership coupon screen and drives the selection, confirmation and
 * use of coupons. A load fetches a CouponList from CouponModel, splits it into store and EC lists
 * by environment flags, and refreshes every adapter the tabs controller has built. The selection
 * controller turns store-coupon selections into a confirm dialog that, on confirm, opens the
 * barcode screen. The list view builds one row per usable coupon and marks a coupon used through
 * useCoupon after its own confirm dialog. The presenter is Parcelable and travels to the details
 * and barcode screens with its coupon list, selected store ids and segment index.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.CouponManageBinding;
import com.dorritor.ja.catalogue.binding.SegmentedTextBinding;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.TemporaryBrightness;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.coupon.CouponList;
import com.dorritor.ja.catalogue.models.api.coupon.CouponModel;
import com.dorritor.ja.catalogue.models.api.coupon.UseStatus;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.CouponBarcodeSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.CouponDetailsSchemeHandler;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.dialog.ModelessDialog;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The controllers and the list view are inner classes, so they read and change the two lists
 * directly and call back into this presenter. Each create method replaces the instance held in its
 * field.
 */
public class CouponPresenter implements Parcelable {
    /**
     * Both lists are final and are refilled in place by rebuildLists, because adapters from
     * createAdapter keep a reference to these exact list objects.
     */
    private final CouponViewModelList storeCoupons = new CouponViewModelList();
    private final CouponViewModelList ecCoupons = new CouponViewModelList();
    /**
     * Stays -1 until setSegmentByName or unparceling sets it; CouponSegment only uses the indices
     * 0 and 1.
     */
    private int segmentIndex = -1;
    private CouponList couponList;

    /**
     * Only a successful rebuild sets loaded to true, and load resets it to false. loading is true
     * only while a getCoupons request is pending.
     */
    private boolean loaded;
    private boolean loading;
    private LoadStartListener loadStartListener;
    private CouponSelectionController selectionController;
    private CouponTabsController tabsController;
    private CouponListView couponListView;

    private LoadCallback loadCallback;
    private BaseBindingResources resources;


    public CouponPresenter() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: couponList, the count of selected
     * store ids, the id array, then the segment index. The lists are rebuilt first because
     * selections are restored onto the new view models, looked up by member coupon id; ids that no
     * longer match a store coupon are ignored.
     */
    protected CouponPresenter(Parcel in) {
        couponList = (CouponList) in.readSerializable();
        rebuildLists();

        int tmpStoreCount = in.readInt();
        String[] ids = new String[tmpStoreCount];
        // readStringArray fills an array of the written length, which is why the count is read
        // first and used to size it.
        in.readStringArray(ids);

        for (int i = 0; i < tmpStoreCount; i++) {
            CouponViewModel coupon = storeCoupons.findByMemberCouponId(ids[i]);
            if (coupon != null)
                coupon.setSelected(true);
        }

        segmentIndex = in.readInt();
    }

    /**
     * With a null couponList the method returns at once, leaving both lists and the loaded flag as
     * they were.
     */
    private void rebuildLists() {
        if (couponList == null)
            return;

        storeCoupons.clear();
        ecCoupons.clear();

        CouponList.Coupons[] coupons = couponList.coupons;
        if (coupons != null) {
            for (CouponList.Coupons item : coupons) {
                // Each item becomes one view model, and the same instance goes into both lists
                // when both flags are set.
                CouponViewModel coupon = new CouponViewModel(item);
                // The mask test requires every bit of VIEW_STORE to be set, not just any one of
                // them.
                if ((coupon.getEnvironmentFlags() & CouponViewModel.VIEW_STORE) == CouponViewModel.VIEW_STORE) {
                    storeCoupons.add(coupon);
                }
                if ((coupon.getEnvironmentFlags() & CouponViewModel.VIEW_EC) == CouponViewModel.VIEW_EC) {
                    ecCoupons.add(coupon);
                }
            }
        }

        // Add placeholder items for empty lists
        if (storeCoupons.isEmpty())
            storeCoupons.add(new CouponViewModel(1));
        if (ecCoupons.isEmpty())
            ecCoupons.add(new CouponViewModel(2));

        // Sort
        Collections.sort(storeCoupons);
        Collections.sort(ecCoupons);

        // Notify adapters
        if (tabsController != null)
            tabsController.notifyAdapters();

        // Set only after a successful rebuild. onRefresh checks the loading flag instead, so
        // only an in-flight load blocks pull-to-refresh.
        loaded = true;
    }

    public CouponViewModel findEcCoupon(String memberCouponId) {
        return ecCoupons.findByMemberCouponId(memberCouponId);
    }


    public CouponSelectionController createSelectionController(BaseFragment activity) {
        selectionController = new CouponSelectionController(activity);
        return selectionController;
    }

    public CouponListView createCouponListView(BaseFragment activity, List<CouponViewModel> viewModel, ViewGroup container, int couponType) {
        couponListView = new CouponListView(activity, viewModel, container, couponType);
        return couponListView;
    }

    /**
     * The indicator is hidden as soon as onRefresh returns, not when the load finishes. onRefresh
     * may start an asynchronous load or do nothing at all.
     */
    public void bindRefresh(SwipeRefreshLayout swipeRefresh, TransitionManager host) {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CouponPresenter.this.onRefresh();

                // Hide the refresh indicator
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Maps couponType 1 to "store" and 2 to "ec". For any other type, or for a coupon without a
     * usedAt value, it returns without calling the callback, so the caller gets no result.
     * Otherwise the callback is called once, with true or false.
     */
    public void useCoupon(final CouponViewModel coupon, int couponType, final UseCallback callback) {
        String couponTypeStr = null;
        switch (couponType) {
            case 2:
                couponTypeStr = "ec";
                break;
            case 1:
                couponTypeStr = "store";
                break;
        }

        if (couponTypeStr == null)
            return;

        if (coupon.getUsedAt() == null)
            return;

        CouponModel.getInstance().useCoupon(
                coupon.getCouponId(), couponTypeStr, coupon.getUsedAt(),
                new ResponseCallback<UseStatus>() {
                    @Override
                    public void onSuccess(@NonNull UseStatus m) {
                        AppLog.logInfo(getClass().toString(), "A coupon was marked as USED");
                        callback.onUseResult(true);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable UseStatus error) {
                        AppLog.logInfo(getClass().toString(), "Failed to mark a coupon as USED");
                        callback.onUseResult(false);
                    }
                }
        );
    }

    public void setLoadStartListener(LoadStartListener listener) {
        loadStartListener = listener;
    }



    /**
     * Clears loaded and sets loading before the start listener fires and the request begins. On
     * success the selected store ids are captured before rebuildLists, since the rebuild replaces
     * every view model with a fresh one; the ids go to the callback so it can call
     * restoreSelection. On failure couponList and both lists keep their old contents, loaded stays
     * false and the callback gets null.
     */
    public void load(final LoadCallback callback) {
        loaded = false;
        loading = true;

        if (loadStartListener != null)
            loadStartListener.onLoadStart();

        CouponModel.getInstance().getCoupons(new ResponseCallback<CouponList>() {
            @Override
            public void onSuccess(@NonNull CouponList m) {
                loading = false;
                couponList = m;

                List<String> currentSelections = getSelectedIds();
                rebuildLists();

                if (callback != null)
                    callback.onLoaded(true, currentSelections);
            }

            @Override
            public void onFailure(int errorCode, @Nullable CouponList error) {
                loading = false;
                if (callback != null)
                    callback.onLoaded(false, null);
            }
        });
    }

    /**
     * Works on the store list only and matches by member coupon id. It only adds selections and
     * never clears one, so coupons that are already selected stay selected.
     */
    public void restoreSelection(@NonNull List<String> previousSelections) {
        for (CouponViewModel s : storeCoupons) {
            if (!previousSelections.contains(s.getMemberCouponId()))
                continue;

            // Coupons whose usage is exhausted stay unselected.
            if (s.isUsageExhausted())
                continue;

            s.setSelected(true);
        }
    }

    /**
     * Only store coupons (type 1) can be selected. With nothing selected, any known store coupon
     * passes. Otherwise the first selected coupon and the candidate must both be combinable, and a
     * max combinable below 1 means no cap. Example: with max 3 and 2 same-type items found, 2 <= 2
     * gives true; with 3 found, 3 <= 2 gives false.
     */
    public boolean canSelect(int couponType, String memberCouponId) {
        if (couponType != 1)
            return false;

        CouponViewModel item = storeCoupons.findByMemberCouponId(memberCouponId);
        if (item == null)
            return false;

        List<CouponViewModel> selected = storeCoupons.getSelected();
        if (selected.isEmpty())
            return true;

        CouponViewModel firstSelected = selected.get(0);
        if (!firstSelected.isCombinable())
            return false;

        if (!item.isCombinable())
            return false;

        int maxCombinable = item.getMaxCombinable();
        if (maxCombinable < 1)
            return true;

        List<CouponViewModel> sameTypeItems = storeCoupons.findSameTypeItems(item, true);
        if (sameTypeItems.isEmpty())
            return true;
        return (sameTypeItems.size() <= maxCombinable - 1);
    }

    public CouponViewModel selectEcCoupon(String memberCouponId) {
        CouponViewModel item = findEcCoupon(memberCouponId);
        if (item == null)
            return null;

        if (!canSelect(2, item.getMemberCouponId()))
            return null;

        return item;
    }

    public CouponTabsController createTabsController(BaseFragment activity) {
        tabsController = new CouponTabsController(activity);
        return tabsController;
    }

    public void setLoadCallback(LoadCallback listener) {
        loadCallback = listener;
    }

    public CouponViewModel findStoreCoupon(String memberCouponId) {
        return storeCoupons.findByMemberCouponId(memberCouponId);
    }

    /**
     * Returns false for non-store types, unknown ids and coupons that are already selected. When
     * some store coupon is selected, an exhausted candidate returns true at once; otherwise the
     * result is the inverse of canSelect.
     */
    public boolean canUnselect(int couponType, String memberCouponId) {
        if (couponType != 1)
            return false;

        CouponViewModel item = storeCoupons.findByMemberCouponId(memberCouponId);
        if (item == null || item.isSelected())
            return false;

        CouponViewModel firstSelected = storeCoupons.findFirstSelected();
        if (firstSelected != null && item.isUsageExhausted())
            return true;

        return !canSelect(couponType, memberCouponId);
    }

    /**
     * dismissDialog must run before deactivate, because dismissDialog returns early once the
     * controller is inactive. Dismissing also clears the store selection through onDismiss(-1).
     */
    public void releaseSelectionController() {
        if (selectionController == null)
            return;

        selectionController.dismissDialog();

        selectionController.deactivate();
        selectionController = null;
    }

    /**
     * After deactivate, the adapter and segment click listeners ignore clicks even though they
     * stay attached to their views once this field is cleared.
     */
    public void releaseTabsController() {
        if (tabsController == null)
            return;

        tabsController.deactivate();
        tabsController = null;
    }


    /**
     * Created lazily on first use, then the same instance is shared by every binding and toast in
     * this presenter.
     */
    public BaseBindingResources getResources() {
        if (resources == null)
            resources = new BaseBindingResources();
        return resources;
    }

    /**
     * Returns the coupon only when canSelect allows it; it does not set the selected flag itself.
     */
    public CouponViewModel selectStoreCoupon(String memberCouponId) {
        CouponViewModel item = findStoreCoupon(memberCouponId);
        if (item == null)
            return null;
        if (!canSelect(1, item.getMemberCouponId()))
            return null;
        return item;
    }


    /**
     * Builds adapters over the presenter's lists and handles their clicks. Every adapter it builds
     * is kept in adapters so rebuildLists can notify it, and after deactivate every click handler
     * returns without acting.
     */
    class CouponTabsController {
        private final HashSet<CouponAdapter> adapters = new HashSet<>();

        private BaseFragment activity;
        private SegmentListener tabListener;
        private DetailsListener detailsListener;

        private boolean enabled;

        private CouponTabsController(BaseFragment activity) {
            this.activity = activity;
            this.enabled = true;
        }

        private CouponAdapter createAdapter(int listMode) {
            // List mode 1 uses the store list, and any other value uses the EC list.
            final CouponViewModelList items = (listMode == 1) ? storeCoupons : ecCoupons;
            final CouponAdapter adapter = new CouponAdapter(activity.getContext(), listMode, items, CouponPresenter.this);
            adapter.setNotifyOnChange(true);
            adapters.add(adapter);
            adapter.setListener(new CouponAdapter.OnCouponActionListener() {
                @Override
                public void onItemClick(int adapterPosition) {
                    if (!enabled)
                        return;

                    CouponViewModel item = (CouponViewModel) adapter.getItem(adapterPosition);

                    // The presenter itself goes along as a parcelable, so the details screen
                    // receives the coupon list, the current store selection and the segment index
                    // as written by writeToParcel.
                    Bundle args = new Bundle();
                    args.putString("scheme:coupon_type", String.valueOf(adapter.getListMode()));
                    args.putString("scheme:member_coupon_id", item.getMemberCouponId());
                    args.putParcelable("coupon_view_model", CouponPresenter.this);

                    CouponDetailsSchemeHandler handler = new CouponDetailsSchemeHandler(activity.getActivity());
                    activity.getMessageView().navigateTo(handler.getHost(), args);

                    if (detailsListener != null) {
                        detailsListener.onDetailsClick();
                    }
                }

                @Override
                public void onDetailsClick(int adapterPosition) {
                    if (!enabled)
                        return;

                    // A details click always shows the not-selectable toast and does nothing else.
                    CommonToast.create(adapter.getContext(), getResources().coupon_not_selectable, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUseClick(int adapterPosition) {
                    if (!enabled)
                        return;

                    CouponViewModel item = (CouponViewModel) adapter.getItem(adapterPosition);

                    // Deselecting is always allowed, because an already selected item
                    // short-circuits the canSelect check.
                    boolean canBeSelected = item.isSelected() ||
                                            canSelect(adapter.getListMode(), item.getMemberCouponId());
                    if (!canBeSelected)
                        CommonToast.create(adapter.getContext(), getResources().coupon_not_selectable, Toast.LENGTH_SHORT).show();
                    else {
                        item.setSelected(!item.isSelected());
                        AppLog.logInfo(getClass().toString(), String.format(
                                "isSelected was changed, current value is %s", item.isSelected() ? "selected" : "not selected"));

                        // After each toggle, confirmSelection shows the confirm dialog if any
                        // store coupon is selected and dismisses it otherwise.
                        CouponSelectionController selectionController = getSelectionController();
                        if (selectionController != null) {
                            selectionController.confirmSelection();
                        }
                    }
                }
            });
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                }
            });

            return adapter;
        }

        void notifyAdapters() {
            for (CouponAdapter adapter : adapters) {
                adapter.notifyDataSetChanged();
            }
        }

        void deactivate() {
            enabled = false;
        }

        /**
         * Each call creates a new adapter and adds it to the set; nothing in this class removes
         * adapters from the set.
         */
        void bindAdapter(ListView s, int listMode) {
            s.setAdapter(createAdapter(listMode));
        }

        void setTabListener(SegmentListener listener) {
            tabListener = listener;
        }

        void setDetailsListener(DetailsListener listener) {
            detailsListener = listener;
        }

        /**
         * byCouponType falls back to LEFT, so any couponType other than 2 highlights segment 0.
         * Clicks only report the index to tabListener; the highlight is not changed here.
         */
        void bindSegmentTabs(SegmentedTextBinding s, int couponType) {
            s.setResources(getResources());

            int selectedSegment = CouponSegment.byCouponType(couponType).segmentIndex;
            s.setSelectedSegment(selectedSegment);

            class SegmentClickListener implements View.OnClickListener {
                private final int index;
                SegmentClickListener(int index) {
                    this.index = index;
                }
                @Override
                public void onClick(View v) {
                    if (tabListener != null && enabled) {
                        tabListener.onSegmentSelected(index);
                    }
                }
            }
            s.firstText.setOnClickListener(new SegmentClickListener(0));
            s.secondText.setOnClickListener(new SegmentClickListener(1));

            s.firstText.setSelected(selectedSegment == 0);
            s.secondText.setSelected(selectedSegment == 1);
        }
    }

    /**
     * The dialog is held through a WeakReference. Once active is false, both showing and
     * dismissing do nothing.
     */
    class CouponSelectionController implements ModelessDialog.ModelessDismissListener {
        private BaseFragment activity;
        private boolean active;
        private WeakReference<ModelessDialog> dialogRef;
        private ModelessDialog.LifecycleListener selectionListener;

        private CouponSelectionController(BaseFragment activity) {
            this.activity = activity;
            this.active = true;
        }

        void setSelectionListener(ModelessDialog.LifecycleListener listener) {
            selectionListener = listener;
        }



        void confirmSelection() {
            if (storeCoupons.getSelected().isEmpty())
                dismissDialog();
            else
                showConfirmDialog();
        }

        void deactivate() {
            active = false;
        }

        /**
         * Removes the dialog from its host and then calls onDismiss(-1), which clears the store
         * selection without navigating. If the dialog has already been collected, only the
         * reference is dropped.
         */
        void dismissDialog() {
            if (!active)
                return;

            if (dialogRef == null)
                return;

            ModelessDialog dialog = dialogRef.get();
            if (dialog != null) {
                activity.getMessageView().removeModelessDialog((Fragment) dialog);
                onDismiss(-1);
            }
            dialogRef.clear();
            dialogRef = null;
        }

        /**
         * Each call shows a new dialog and dialogRef then points to the latest one. The lifecycle
         * listener is attached before showInHost so it sees the dialog from the moment it is
         * shown.
         */
        void showConfirmDialog() {
            if (!active)
                return;

            final ModelessDialog dialog = ModelessDialog.show(activity.getMessageView(),
                    getResources().coupon_confirm_to_use_selected_coupons,
                    getResources().message_decide,
                    getResources().message_cancel, this);
            if (selectionListener != null)
                dialog.addLifecycleListener(selectionListener);
            dialog.showInHost();

            dialogRef = new WeakReference<>(dialog);
        }

        /**
         * The selected list is captured before clearSelection, because clearing resets the flags
         * and getSelected would then return nothing. Every result clears the selection, but only 1
         * opens the barcode screen. The presenter is parcelled after clearing, so it carries no
         * selected ids; they travel in the member_coupon_id_list argument instead.
         */
        @Override
        public void onDismiss(int result) {
            List<CouponViewModel> selected = storeCoupons.getSelected();

            getSelectedIds();

            clearSelection();

            // 1 is the confirming result
            switch (result) {
                case 1:
                    Bundle args = new Bundle();
                    args.putString("scheme:coupon_type", String.valueOf(1));
                    args.putString("scheme:member_coupon_id_list", CouponViewModelList.getFormattedListOfMemberCouponId(selected));
                    args.putParcelable("coupon_view_model", CouponPresenter.this);

                    CouponBarcodeSchemeHandler handler = new CouponBarcodeSchemeHandler(activity.getActivity());
                    activity.getMessageView().navigateTo(handler.getHost(), args);
                    break;
            }
        }

        public void onDetach() {

        }
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    /**
     * Builds one row per usable coupon into container, each with a barcode image and a use button.
     * usedIds remembers the coupons marked used in this view, so later rebuilds drop them even
     * before the server answers.
     */
    class CouponListView {
        private List<CouponViewModel> coupons;
        private ViewGroup container;
        private ChangeListener changeListener;
        private BaseFragment activity;
        private ModelessDialog dialog;
        private int segment;
        private boolean enabled;

        public final Set<String> usedIds = new HashSet<>();

        CouponListView(BaseFragment activity, List<CouponViewModel> coupons, ViewGroup container, int segment) {
            this.activity = activity;
            this.coupons = coupons;
            this.container = container;
            this.segment = segment;
            this.enabled = true;
        }

        final CouponPresenter getOuter() {
            return CouponPresenter.this;
        }


        void dismissDialog() {
            if (dialog == null)
                return;

            dialog.dismiss();
        }

        void setChangeListener(ChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        /**
         * Tapping the barcode applies TemporaryBrightness to the activity, which is captured when
         * the row is built.
         */
        private void setupBarcodeClick(View imageView) {
            final FragmentActivity fragmentActivity = activity.getActivity();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enabled)
                        return;

                    TemporaryBrightness.getInstance().applyTemporaryBrightness(fragmentActivity);
                }
            });
        }

        /**
         * Takes the URL template from the cached start data under "barcode_coupon_url" and
         * replaces "__NUMBER__" with the coupon id. If there is no cached start data or the
         * template is empty, no image is requested.
         */
        private void loadBarcodeImage(String couponId, ImageView imageView) {
            Start startInfo = MobileAppModel.getInstance().getCachedStart();
            if (startInfo == null)
                return;

            String imageUrlfmt = startInfo.get("barcode_coupon_url");
            if (TextUtils.isEmpty(imageUrlfmt))
                return;

            String imageUrl = imageUrlfmt.replace("__NUMBER__", couponId);
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }

        /**
         * Passes value straight to setUnavailable on every tagged row.
         */
        void setEnabledState(boolean value) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                Object tag = child.getTag();
                // Only rows built by rebuildRows carry a CouponManageBinding tag, so other children
                // are skipped.
                if (tag == null || !(tag instanceof CouponManageBinding))
                    continue;

                CouponManageBinding itemBinding = (CouponManageBinding) tag;
                itemBinding.setUnavailable(value);
            }
        }

        /**
         * The rebuild drops the row of the coupon just used, because its id is now in usedIds.
         */
        private void showUsedToast() {
            CommonToast.create(activity.getContext(), getResources().coupon_alert_after_use_each, Toast.LENGTH_SHORT).show();
            rebuildRows(true);
        }

        /**
         * Clears the container and inflates the rows again, skipping exhausted coupons and ids in
         * usedIds. Row numbers count only the rows shown: with three coupons where the second is
         * used, the rows get "01" and "02". The enabled argument is passed to setUnavailable on
         * every row.
         */
        void rebuildRows(boolean enabled) {
            if (!this.enabled)
                return;

            container.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            int i = 1;
            for (final CouponViewModel coupon : coupons) {
                if (coupon.isUsageExhausted() || usedIds.contains(coupon.getMemberCouponId()))
                    continue;

                final CouponManageBinding itemBinding = CouponManageBinding.inflate(inflater, container, false);
                itemBinding.setCoupon(coupon);
                itemBinding.setResources(getResources());
                itemBinding.setBarcode(String.format("%02d", i));
                itemBinding.setUnavailable(enabled);

                loadBarcodeImage(coupon.getCouponId(), itemBinding.barcodeView);
                setupBarcodeClick(itemBinding.barcodeView);
                itemBinding.barcodeView.setScaleX(0.6f);
                itemBinding.barcodeView.setScaleY(0.4f);

                // The tag is how setEnabledState finds each row's binding later.
                itemBinding.getRoot().setTag(itemBinding);

                // One listener per row, so each confirm acts on the coupon captured for that row.
                final ModelessDialog.ModelessDismissListener listener = new ModelessDialog.ModelessDismissListener() {
                    @Override
                    public void onDismiss(int result) {
                        // 1 is the confirming result
                        switch (result) {
                            case 1:
                                new AnalyticsTracker().trackTap("use the coupons ok", "/membership/coupon_Usage/");

                                // The id is recorded and the coupon marked used before the request
                                // is sent, so the next rebuild hides the row whatever the server
                                // answers.
                                usedIds.add(coupon.getMemberCouponId());
                                coupon.markUsed();
                                // The key is read after markUsed and before the request, so the
                                // callback stores its result under that key.
                                final String usageKey = coupon.getUsageKey();
                                // segment is the couponType given to createCouponListView. If
                                // useCoupon returns early, the callback never runs, so there is no
                                // toast, no rebuild and no change event.
                                getOuter().useCoupon(coupon, segment, new UseCallback() {
                                    @Override
                                    public void onUseResult(boolean success) {
                                        if (!success) {
                                            AppLog.logInfo(getClass().toString(), "Transaction failed");
                                        }
                                        CouponDataRO.setTransactionResult(usageKey, success);
                                        showUsedToast();

                                        if (changeListener != null) {
                                            changeListener.onChange();
                                        }
                                    }
                                });

                                // Runs only when start data is cached. It sets the preference to 1
                                // unless the stored value is 3 or 4; an unset value reads as 0 and
                                // is overwritten.
                                if (MobileAppModel.getInstance().getCachedStart() != null) {
                                    AppPreferences preferences = new AppPreferences(container.getContext());
                                    int appReviewsShow = preferences.getInt("app_reviews_show", 0);
                                    if (appReviewsShow != 3 && appReviewsShow != 4) {
                                        preferences.edit().putInt("app_reviews_show", 1).apply();
                                    }
                                }
                                break;
                        }
                    }
                };
                // Any open dialog is dismissed first, so each list view has at most one
                // use-confirm dialog and the field always holds the latest.
                itemBinding.useEachButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null)
                            dialog.dismiss();

                        dialog = ModelessDialog.show(activity.getMessageView(),
                                getResources().coupon_confirm_to_use_manually,
                                getResources().coupon_make_used,
                                getResources().message_cancel,
                                3, listener);
                        dialog.showInHost();
                    }
                });
                container.addView(itemBinding.getRoot());
                i++;
            }
        }
    }

    /**
     * Maps a tab index to a coupon type: LEFT is index 0 with type 1 (store), RIGHT is index 1
     * with type 2 (EC). Both lookups fall back to LEFT when no constant matches.
     */
    enum CouponSegment {
        LEFT(0, 1),
        RIGHT(1, 2);

        public int segmentIndex;
        public final int couponType;

        CouponSegment(int segmentIndex, int couponListMode) {
            this.segmentIndex = segmentIndex;
            this.couponType = couponListMode;
        }

        static CouponSegment byCouponType(int couponType) {
            for (CouponSegment frag : CouponSegment.values()) {
                if (frag.couponType == couponType)
                    return frag;
            }
            return CouponSegment.LEFT;
        }

        static CouponSegment bySegmentIndex(int segmentIndex) {
            for (CouponSegment frag : CouponSegment.values()) {
                if (frag.segmentIndex == segmentIndex)
                    return frag;
            }
            return CouponSegment.LEFT;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Only store selections are
     * written, so EC selections are not restored from a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(couponList);

        List<String> storeIds = storeCoupons.getSelectedMemberCouponIDs();
        // The null branch still writes a count of 0, so the reader's count and array stay aligned.
        if (storeIds == null) {
            dest.writeInt(0);
            dest.writeStringArray(null);
        } else {
            int tmpStoreCount = storeIds.size();
            String[] ids = new String[tmpStoreCount];
            for (int i = 0; i < tmpStoreCount; i++)
                ids[i] = storeIds.get(i);
            dest.writeInt(tmpStoreCount);
            dest.writeStringArray(ids);
        }

        dest.writeInt(segmentIndex);
    }

    public static final Creator<CouponPresenter> CREATOR = new Creator<CouponPresenter>() {
        @Override
        public CouponPresenter createFromParcel(Parcel in) {
            return new CouponPresenter(in);
        }

        @Override
        public CouponPresenter[] newArray(int size) {
            return new CouponPresenter[size];
        }
    };

    public CouponListView getCouponListView() {
        return couponListView;
    }

    public CouponTabsController getTabsController() {
        return tabsController;
    }

    public CouponSelectionController getSelectionController() {
        return selectionController;
    }



    public interface UseCallback {
        void onUseResult(boolean success);
    }

    /**
     * previousSelections holds the store ids selected before the rebuild on success, and is null
     * on failure.
     */
    public interface LoadCallback {
        void onLoaded(boolean success, @Nullable List<String> previousSelections);
    }

    public interface LoadStartListener {
        void onLoadStart();
    }

    /**
     * The dialog is dismissed first in every case, which also clears the store selection through
     * onDismiss(-1).
     */
    public void onRefresh() {
        CouponSelectionController controller = getSelectionController();
        if (controller != null) {
            controller.dismissDialog();
        }

        // A refresh while a load is still pending does nothing except dismiss the dialog.
        if (loading)
            return;

        reload();
    }


    /**
     * Uses the callback from setLoadCallback. If none has been set, the load only updates the
     * lists and the flags.
     */
    public void reload() {
        load(loadCallback);
    }


    public void clearSelection() {
        for (CouponViewModel coupon : storeCoupons) {
            coupon.setSelected(false);
        }
    }

    /**
     * Returns a new list on each call, in the current order of storeCoupons, and an empty list
     * when nothing is selected.
     */
    @NonNull
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (CouponViewModel coupon : storeCoupons) {
            if(!coupon.isSelected())
                continue;

            ids.add(coupon.getMemberCouponId());
        }
        return ids;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Enum.valueOf needs the exact constant name, "LEFT" or "RIGHT". Any other name throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public void setSegmentByName(String segmentName) {
        CouponSegment couponSegment = CouponSegment.valueOf(segmentName);
        segmentIndex = couponSegment.segmentIndex;
    }

    interface SegmentListener {
        void onSegmentSelected(int segmentIndex);
    }

    interface DetailsListener {
        void onDetailsClick();
    }

    public interface ChangeListener {
        void onChange();
    }
}
