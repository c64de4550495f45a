/*
 * Abstract observable base for coupon view models that holds a fixed view type and title, while
 * subclasses decide usability for data binding.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public abstract class BaseCouponViewModel extends BaseObservable {
    protected final int viewType;
    protected final String title;

    public BaseCouponViewModel(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }

    @Bindable
    public abstract boolean isUsable();
}
