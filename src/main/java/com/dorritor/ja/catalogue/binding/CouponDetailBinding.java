/*
 * Abstract binding for a coupon detail screen. It holds final references to eight views handed in
 * through its constructor and declares bindable coupon and resources variables. Its three abstract
 * setters are implemented by a concrete subclass, which decides when and how each view is updated.
 * This type only fixes the public view fields and the setter contract that callers use.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class CouponDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView termsOfUse;
    @NonNull
    public final ImageView couponImage;
    @NonNull
    public final TextView dateUsed;
    @NonNull
    public final TextView storeLimitation;
    @NonNull
    public final ImageView couponCheck;
    @NonNull
    public final TextView expiryLabel;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView couponStatus;
    /**
     * Written by setCoupon and read when the views are rebound. It starts null until a coupon is
     * set.
     */
    @Bindable
    protected com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel coupon;
    /**
     * Holds the label strings that are combined with coupon values. It starts null until
     * setResources is called.
     */
    @Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;

    /**
     * The views arrive already resolved from the layout and are only stored here. The
     * couponImageFrame argument is not kept as a field.
     */
    protected CouponDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView termsOfUse, ImageView couponImage, FrameLayout couponImageFrame, TextView dateUsed
        , TextView storeLimitation, ImageView couponCheck, TextView expiryLabel
        , ScrollView scrollView, TextView couponStatus) {
        super(_bindingComponent, _root, _localFieldCount);
        this.termsOfUse = termsOfUse;
        this.couponImage = couponImage;
        this.dateUsed = dateUsed;
        this.storeLimitation = storeLimitation;
        this.couponCheck = couponCheck;
        this.expiryLabel = expiryLabel;
        this.scrollView = scrollView;
        this.couponStatus = couponStatus;
    }
    public abstract void setCoupon(@Nullable com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel Coupon);
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources);
    public abstract void setPosition(int position);
}
