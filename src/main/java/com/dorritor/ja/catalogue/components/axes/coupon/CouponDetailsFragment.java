/*
 * Shows one coupon's details inside CouponModalActivity, looking the coupon up by member coupon id
 * and type, both read as strings from the fragment arguments. onCreateView inflates the binding.
 * onActivityCreated then finds the coupon in the activity's store or EC lists and binds it, so
 * binding happens only once the view exists. A store coupon that is neither exhausted nor selected
 * also gets a modeless confirmation. Dismissing it ends the activity with a
 * "coupon_details_closed" result, which carries the coupon only when the use button was pressed.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.CouponDetailBinding;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.dialog.ModelessDialog;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;

public class CouponDetailsFragment extends BaseFragment {
    private CouponDetailBinding binding;
    private BaseBindingResources resources;

    private CouponViewModel coupon;

    /**
     * Falls back to the id "0" when the arguments or the key are absent.
     */
    private String getMemberCouponId() {
        Bundle args = getArguments();
        if (args == null) return "0";
        String couponId = args.getString("scheme:member_coupon_id");
        return couponId != null ? couponId : "0";
    }

    /**
     * The type arrives as a string and is parsed: 1 means store, 2 means EC, and 0 means absent; a
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private int getCouponType() {
        Bundle args = getArguments();
        if (args == null) return 0;
        String couponType = args.getString("scheme:coupon_type");
        return couponType != null ? Integer.parseInt(couponType) : 0;
    }

    /**
     * Starts with an empty Bundle, so getArguments is non-null and lookups fall back to id "0" and
     * type 0 until keys are put into it.
     */
    public static CouponDetailsFragment newInstance() {
        CouponDetailsFragment result = new CouponDetailsFragment();
        result.setArguments(new Bundle());
        return result;
    }

    public CouponDetailsFragment() {
    }

    @Override
    @Nullable
    public String getTitle() {
        // Reads resources, which onCreateView sets, so the title is available only after the view
        // has been created; type 0 falls back to the base title.
        switch (getCouponType()) {
            case 1: // store coupons
                return resources.nav_coupon_store;
            case 2: // EC coupons
                return resources.nav_coupon_ec;
            default:
                return super.getTitle();
        }
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "/membership/coupon_detail/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coupon_details, container, false);
        View view = binding.getRoot();

        // Kept in the field for getTitle and for the dialog texts in showUseConfirmation.
        resources = new BaseBindingResources();
        binding.setResources(resources);

        return view;
    }

    /**
     * The guards let this be called before the coupon or the view exists, and it then does
     * nothing.
     */
    private void bindCoupon() {
        if (coupon == null) return;
        if (binding == null) return;

        binding.setCoupon(coupon);
        // The coupon type, 1 or 2, goes to the binding's position variable.
        binding.setPosition(getCouponType());

        // An empty image URL skips the image load.
        if (!coupon.getSpImageUrl().isEmpty()) {
            ImageLoader.getInstance().displayImage(coupon.getSpImageUrl(), binding.couponImage);
        }

        // After binding, the coupon may be offered for use at once.
        showUseConfirmation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CouponModalActivity activity = (CouponModalActivity) getActivity();
        // Returns without binding when the activity gives no coupon source; a type other than 1 or
        // 2 also leaves coupon null, and bindCoupon then does nothing.
        if (activity.checkLocationSetting() == null) return;
        switch (getCouponType()) {
            case 1: // store coupons
                coupon = activity.checkLocationSetting().findStoreCoupon(getMemberCouponId());
                break;
            case 2: // EC coupons
                coupon = activity.checkLocationSetting().findEcCoupon(getMemberCouponId());
                break;
        }
        bindCoupon();
    }

    private void showUseConfirmation() {
        if (coupon == null) return;
        // Only store coupons that are still usable and not yet selected get the prompt; an EC
        // coupon, or a store coupon already selected, shows details only.
        if (getCouponType() == 1
                && !coupon.isUsageExhausted() && !coupon.isSelected()) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.scrollView.getLayoutParams();
            // The 120 dp margin is converted to pixels for this screen's density before the dialog
            // is shown.
            params.bottomMargin = (int) ViewUtils.dpToPx(getContext(), 120);
            binding.scrollView.invalidate();

            ModelessDialog.show(getMessageView(),
                    resources.coupon_confirm_to_use_coupon,
                    resources.common_message_use,
                    resources.message_cancel,
                    Gravity.CENTER,
                    new ModelessDialog.ModelessDismissListener() {
                        @Override
                        public void onDismiss(int which) {
                            // DIALOG_RESULT_POSITIVE is the use button. Only then is the coupon's id
                            // and type returned, and any other dismissal closes with a null result.
                            if (which == CommonDialog.DIALOG_RESULT_POSITIVE) {
                                Bundle result = new Bundle();
                                // These keys match the ones CouponHostFragment reads from the
                                // "result" bundle when it handles "coupon_details_closed".
                                result.putString("member_coupon_id", coupon.getMemberCouponId());
                                result.putInt("coupon_type", getCouponType());
                                ((CouponModalActivity) getActivity()).finishWithResult("coupon_details_closed", result);
                            } else {
                                ((CouponModalActivity) getActivity()).finishWithResult("coupon_details_closed", null);
                            }
                        }
                    })
                    .showInHost();
        }
    }
}
