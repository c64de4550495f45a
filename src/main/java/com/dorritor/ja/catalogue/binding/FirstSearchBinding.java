/*
 * Abstract data binding for a search layout. It keeps a scroll view, two image buttons, two linear
 * layouts and the search text field as public final fields, and holds a bindable resources object
 * for subclasses to read. A subclass maps the inflated views, passes them to the constructor and
 * implements the resources and loading setters.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

public abstract class FirstSearchBinding extends ViewDataBinding {
    @NonNull
    public final ImageView barcodeScanButton;
    @NonNull
    public final CommonScrollView scrollView;
    @NonNull
    public final ImageView itemSearchButton;
    @NonNull
    public final LinearLayout categoriesLayout;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final TextView searchField;
    /**
     * This class never writes or reads this field; subclasses store into it from setResources.
     */
    @Bindable
    protected BaseBindingResources resources;

    /**
     * innerToolbar and tabContent4 are accepted but not kept as fields.
     */
    protected FirstSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView barcodeScanButton, CommonScrollView scrollView, View innerToolbar
            , ImageView itemSearchButton, LinearLayout itemSearchForm, LinearLayout containerLayout
            , FrameLayout tabContent4, TextView searchField) {
        // The base constructor gets the binding component, the root and the number of observed
        // local fields before any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.barcodeScanButton = barcodeScanButton;
        this.scrollView = scrollView;
        this.itemSearchButton = itemSearchButton;
        // categoriesLayout takes whatever view arrives in the itemSearchForm position, so a
        // subclass must pass the categories container there.
        this.categoriesLayout = itemSearchForm;
        this.containerLayout = containerLayout;
        this.searchField = searchField;
    }

    public abstract void setResources(@Nullable BaseBindingResources resources);

    public abstract void setLoading(boolean loading);
}
