/*
 * Declares the shape shared by bindings of a one-TextView layout: the view handle passed up
 * through the constructor, a bindable text value held in a protected field, and an abstract
 * setText that a concrete binding implements to update it.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout that is a single TextView showing the bindable text.
 */
public abstract class TextBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    @Bindable
    protected String text;

    protected TextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public abstract void setText(@Nullable String text);
}
