/*
 * Abstract binding base that holds one bindable text value and the title TextView a subclass
 * passes in. It declares no setter, so each subclass decides how the text reaches the view.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBaseBinding extends ViewDataBinding {

    @Bindable
    protected String text;
    @NonNull
    public final android.widget.TextView titleView;

    protected SingleTextBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView titleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }
}
