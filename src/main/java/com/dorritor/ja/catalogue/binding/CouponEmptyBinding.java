/*
 * Abstract data binding holding one bindable text string; a subclass implements setText to store
 * the value and update its own views.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class CouponEmptyBinding extends ViewDataBinding {
    @Bindable
    protected String text;

    protected CouponEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setText(@Nullable String text);
}
