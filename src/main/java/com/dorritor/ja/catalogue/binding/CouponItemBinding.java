/*
 * Abstract binding for one coupon row that keeps seven of its views as public final fields and
 * four bound variables (a row position, two coupon view models and the label resources) in
 * protected fields written through abstract setters. The static inflate builds the row from
 * R.layout.view_coupon_item through ViewDataBinding.inflateInternal, which hands back the concrete
 * binding that the app's binder mapper resolves for that layout.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.axes.coupon.BaseCouponViewModel;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel;

/**
 * Base for a coupon list row: the coupon image, its name, period and select label, the badge of
 * the first row, the arrow and the divider that opens the details.
 */
public abstract class CouponItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final FrameLayout badgeFrame;
    @NonNull
    public final ImageView arrowImage;
    @NonNull
    public final View dividerView;

    /**
     * An int rather than a reference, so before any setPosition it reads 0, not null.
     */
    @Bindable
    protected int position;
    @Bindable
    protected CouponViewModel couponItem;
    @Bindable
    protected BaseCouponViewModel couponStatus;
    @Bindable
    protected BaseBindingResources resources;

    /**
     * The couponImage view is kept under the name iconImage, and couponImageFrame is taken in
     * layout order but not stored.
     */
    protected CouponItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleText, ImageView couponImage, FrameLayout couponImageFrame
            , TextView priceText, TextView statusText, FrameLayout badgeFrame, ImageView arrowImage
            , View dividerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconImage = couponImage;
        this.priceText = priceText;
        this.statusText = statusText;
        this.badgeFrame = badgeFrame;
        this.arrowImage = arrowImage;
        this.dividerView = dividerView;
    }

    public abstract void setPosition(int position);

    public abstract void setResources(@Nullable BaseBindingResources resources);

    public abstract void setCouponItem(@Nullable CouponViewModel couponItem);

    public abstract void setCouponStatus(@Nullable BaseCouponViewModel couponStatus);

    /**
     * With attachToRoot true the inflated row is added to root; with false, root only supplies
     * layout parameters. The default component from DataBindingUtil is used, so callers pass none.
     */
    @NonNull
    public static CouponItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<CouponItemBinding>inflateInternal(inflater, R.layout.view_coupon_item,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
