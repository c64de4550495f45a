/*
 * Declares the base of a data-binding class for a store grid screen with a pull-to-refresh
 * container, an empty-state layout, an add button and two text views, driven by a bindable int
 * index and a resources value.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractStoreGridBinding extends androidx.databinding.ViewDataBinding {

    /**
     * A primitive, so it starts at 0 and cannot be null.
     */
    @androidx.databinding.Bindable
    protected int index;
    @androidx.databinding.Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;
    @NonNull
    public final android.widget.Button addButton;
    @NonNull
    public final android.widget.GridView storeGrid;
    @NonNull
    public final android.widget.RelativeLayout emptyLayout;
    @NonNull
    public final com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView footerText;

    /**
     * Keeps the six views located by the subclass as final public fields.
     */
    protected AbstractStoreGridBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button addButton
        , android.widget.GridView storeGrid
        , android.widget.RelativeLayout emptyLayout
        , com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout swipeRefreshLayout
        , android.widget.TextView titleText
        , android.widget.TextView footerText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.storeGrid = storeGrid;
        this.emptyLayout = emptyLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.titleText = titleText;
        this.footerText = footerText;
    }
    /**
     * Both setters are abstract, and a subclass decides how index and resources map onto the
     * views.
     */
    public abstract void setIndex(int index);

    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources resources);
}
