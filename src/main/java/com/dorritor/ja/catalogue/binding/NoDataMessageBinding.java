package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout with no exposed views; its only state is the bindable title, set through
 * setNoDataText.
 */
public abstract class NoDataMessageBinding extends ViewDataBinding {

    public abstract void setNoDataText(@Nullable String title);

    @Bindable
    protected String title;

    protected NoDataMessageBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
