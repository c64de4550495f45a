/*
 * Shows the barcode screen for the coupons named in the fragment arguments. onCreateView inflates
 * the binding and reads the cached Start config to decide whether the barcode is locked.
 * onActivityCreated then resolves each member coupon id to a store or EC coupon through the
 * hosting CouponModalActivity, builds the row view through the presenter and wires the listeners.
 * The title count is recomputed whenever the list view reports a change, and the register and
 * login buttons toggle barcode visibility.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.AbstractMemberIdBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.common.TemporaryBrightness;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.util.ArrayList;
import java.util.List;

public class CouponBarcodeFragment extends BaseFragment {

    private BaseBindingResources resources;
    private AbstractMemberIdBinding binding;

    /**
     * Holds only the coupons named in the arguments; it is cleared and refilled on each
     * onActivityCreated.
     */
    private final CouponViewModelList couponList = new CouponViewModelList();

    /** barcode locked */
    @AutoState
    private boolean barcodeLocked;

    /** barcode is visible */
    @AutoState
    private boolean barcodeVisible;

    /**
     * Reads the coupon type from the string argument scheme:coupon_type. Missing arguments or a
     * missing key give 0, and a non-numeric value makes parseInt throw. onActivityCreated treats 1
     * as store and 2 as EC.
     */
    private int releaseTransitionHelper() {

        final Bundle args = getArguments();
        if (args == null)
            return 0;

        final String deliveredAtStr = args.getString("scheme:coupon_type");
        if (deliveredAtStr != null) {
            return Integer.parseInt(deliveredAtStr);
        }

        return 0;
    }

    private List<String> getMemberCouponIds() {

        final Bundle args = getArguments();
        if (args == null) {
            return new ArrayList<>();
        }

        // CouponViewModelList splits the raw list string into ids; without it the result is empty
        // and the screen lists no coupons.
        final String memberCouponIds = args.getString("scheme:member_coupon_id_list");

        if (memberCouponIds != null) {
            return CouponViewModelList.extractFormattedListOfMemberCouponId(memberCouponIds);
        }

        return new ArrayList<>();
    }

    /**
     * Factory method.
     */
    public static CouponBarcodeFragment newInstance() {
        return new CouponBarcodeFragment();
    }

    /**
     * Show/Hide barcode.
     *
     * @param visible trueで表示、falseで非表示
     */
    public void setBarcodeVisible(final boolean visible) {
        // While locked, visibility stays at the value set in onCreateView.
        if (barcodeLocked)
            return;

        barcodeVisible = visible;

        final CouponModalActivity act = (CouponModalActivity) getActivity();
        // The same flag drives the binding's loading state and, after any open dialog is
        // dismissed, the enabled state of the presenter's list view.
        binding.setLoading(visible);

        final CouponPresenter.CouponListView listView = act.checkLocationSetting().getCouponListView();
        listView.dismissDialog();
        listView.setEnabledState(visible);
    }

    @Nullable
    @Override
    public String getTitle() {
        return resources.coupon_apply;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "/membership/coupon_usage/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final CouponModalActivity act = (CouponModalActivity) getActivity();

        if (act.checkLocationSetting() != null) {
            // Make an instance of each coupon included in the list, and display only the listed coupons.
            couponList.clear();
            for (final String memberCouponId : getMemberCouponIds()) {
                CouponViewModel model;
                // The type is read again for every id; any value other than 1 or 2 adds nothing,
                // so the list stays empty.
                if (releaseTransitionHelper() == 1) {
                    model = act.checkLocationSetting().findStoreCoupon(memberCouponId);
                    couponList.add(model);

                } else if (releaseTransitionHelper() == 2) {
                    model = act.checkLocationSetting().findEcCoupon(memberCouponId);
                    couponList.add(model);

                }

            }
        }
        // Without the presenter, no list view or click listeners are set up.
        if (act.checkLocationSetting() == null) return;
        final CouponPresenter.CouponListView listView = act.checkLocationSetting().createCouponListView(this,
                couponList, binding.buttonRow, releaseTransitionHelper());
        listView.setChangeListener(new CouponPresenter.ChangeListener() {
            @Override
            public void onChange() {
                // Counts coupons still usable, meaning neither marked used in the list view nor
                // exhausted. Example: three coupons, one in usedIds and one exhausted, give a
                // title count of 1.
                int numNotUsed = 0;
                for (final CouponViewModel cv : couponList) {
                    if (listView.usedIds.contains(cv.getMemberCouponId()))
                        continue;
                    if (cv.isUsageExhausted())
                        continue;
                    numNotUsed++;
                }
                binding.setTitleRes(numNotUsed);
            }
        });

        // The lock flag is passed as guest mode, and rows are built with the current barcode
        // visibility.
        binding.setGuestMode(barcodeLocked);
        listView.rebuildRows(barcodeVisible);

        // set coupon quantity.
        binding.setTitleRes(couponList.getNumNotUsed());

        // One listener serves both buttons and flips the current visibility.
        final View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setBarcodeVisible(!barcodeVisible);
            }
        };

        binding.registerButton.setOnClickListener(l);
        binding.loginButton.setOnClickListener(l);
        // Tapping the member ID view raises screen brightness for a while through the shared
        // TemporaryBrightness instance.
        binding.memberIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemporaryBrightness.getInstance().applyTemporaryBrightness(getActivity());
            }
        });

        binding.memberIdView.hideInformationText();
        // Listening started here is stopped in onDestroyView.
        binding.memberIdView.startListeningWithoutForceUpdate();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coupon_barcode, container, false);
        resources = new BaseBindingResources();

        boolean locked = false;
        final Start start = MobileAppModel.getInstance().getCachedStart();
        if (start != null) {
            // A coupon_barcode_display of 0 locks the barcode and shows it. With no cached Start,
            // or with any other value, the barcode is unlocked and starts hidden.
            if (start.getInt("coupon_barcode_display") == 0) {
                locked = true;
            }
        }
        barcodeLocked = locked;
        barcodeVisible = locked;

        binding.setResources(resources);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {

        // Stops the listening begun in onActivityCreated while the binding still exists, before
        // the base class tears the view down.
        binding.memberIdView.stopListening();
        super.onDestroyView();
    }

}
