package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the coupon host layout, whose root is the TabHost of the store and online segments.
 */
public abstract class TabHostBinding extends ViewDataBinding {
    /**
     * The root itself is the TabHost, so the subclass passes bindings[0] here.
     */
    @NonNull
    public final TabHost tabHost;

    protected TabHostBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TabHost tabHost) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabHost = tabHost;
    }
}
