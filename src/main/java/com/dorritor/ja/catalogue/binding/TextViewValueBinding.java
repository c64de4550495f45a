/*
 * Abstract data binding exposing one TextView and a bindable label string; the constructor only
 * stores the TextView after the base setup, and subclasses implement setLabel.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextViewValueBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    @Bindable
    protected String label;

    protected TextViewValueBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public abstract void setLabel(@Nullable String label);
}
