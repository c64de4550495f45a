/*
 * Abstract binding for the coupon container layout. It holds the nested header binding, the coupon
 * ListView and the swipe-refresh wrapper. The static inflate methods build a concrete instance
 * from R.layout.fragment_coupon_container through ViewDataBinding.inflateInternal. The
 * three-argument form passes DataBindingUtil's default component to the four-argument form.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

public abstract class CouponContainerBinding extends ViewDataBinding {
  @NonNull
  public final SegmentedTextBinding couponListHeader;

  @NonNull
  public final ListView couponList;

  @NonNull
  public final CommonSwipeRefreshLayout swipeRefresh;

  protected CouponContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SegmentedTextBinding couponListHeader, ListView couponList,
      CommonSwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.couponListHeader = couponListHeader;
    // Registering the header as a contained binding ties the nested header binding into this
    // binding's rebind cycle.
    setContainedBinding(this.couponListHeader);
    this.couponList = couponList;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static CouponContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers without a custom component can use this
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CouponContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CouponContainerBinding>inflateInternal(inflater, R.layout.fragment_coupon_container, root, attachToRoot, component);
  }

  /**
   * In CouponContainerBindingImpl, setVariable reaches this with variable id 25.
   */
  public abstract void setPosition(int position);
}
