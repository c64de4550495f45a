/*
 * Declares the views and variables of a scroll page for subclasses that bind them. The views are a
 * scroll view, a content layout and a text view. The variables are a resources object and an
 * expanded flag, whose setters every subclass must implement.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

/**
 * Base for the stock search page: a scroll view with the keyword field and the tile container.
 */
public abstract class ScrollTextBinding extends ViewDataBinding {
    @NonNull
    public final CommonScrollView scrollView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView textView;

    @Bindable
    protected BaseBindingResources resources;

    protected ScrollTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CommonScrollView scrollView, LinearLayout contentLayout, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.textView = textView;
    }

    public abstract void setResources(@Nullable BaseBindingResources resources);

    /**
     * No field for this value is declared here, so a subclass must keep it.
     */
    public abstract void setExpanded(boolean expanded);
}
