/*
 * Declares the views and bindable values of the coupon management layout, and how to inflate it.
 * The six view fields are set once in the constructor. The four protected bindable fields are
 * written by a subclass's setters and read back when that subclass binds;
 * ViewCouponManageBinding's setters, for example, store the value, mark it dirty and request a
 * rebind.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponBarcodeImageView;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel;

public abstract class CouponManageBinding extends ViewDataBinding {
  @NonNull
  public final CouponBarcodeImageView barcodeView;

  @NonNull
  public final TextView expiryText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button useEachButton;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView descriptionText;

  @Bindable
  protected boolean unavailable;

  @Bindable
  protected CouponViewModel coupon;

  @Bindable
  protected BaseBindingResources resources;

  @Bindable
  protected String barcode;

  /**
   * The parameters expiryTextView and titleTextView are stored in the fields expiryText and
   * titleText; the other parameters keep their names.
   */
  protected CouponManageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CouponBarcodeImageView barcodeView, TextView expiryTextView, TextView titleTextView,
      Button useEachButton, TextView codeText, TextView descriptionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeView = barcodeView;
    this.expiryText = expiryTextView;
    this.titleText = titleTextView;
    this.useEachButton = useEachButton;
    this.codeText = codeText;
    this.descriptionText = descriptionText;
  }

  public abstract void setUnavailable(boolean unavailable);

  public abstract void setCoupon(@Nullable CouponViewModel coupon);

  public abstract void setResources(@Nullable BaseBindingResources resources);

  public abstract void setBarcode(@Nullable String barcode);

  /**
   * Uses the default DataBindingComponent and delegates to the four-argument overload.
   */
  @NonNull
  public static CouponManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CouponManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.view_coupon_manage into root, attaching it only when attachToRoot is true,
    // and returns the binding created for that layout as this type.
    return ViewDataBinding.<CouponManageBinding>inflateInternal(inflater, R.layout.view_coupon_manage, root, attachToRoot, component);
  }
}
