/*
 * Declares the views of a list page: a list inside a refresh layout, a container and a label. It
 * also declares two bindable variables, a resources object and a selected index, whose setters
 * subclasses implement. The base only stores the four views it is given and leaves all binding to
 * subclasses.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

/**
 * Base for the favourite item list page: the list in its refresh layout, and the empty-state
 * block whose visibility follows the selected index.
 */
public abstract class SearchListBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final CommonSwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView resultsLabel;

    @Bindable
    protected BaseBindingResources mResources;
    /**
     * An int, so it reads 0 until a subclass assigns it; no range is enforced here.
     */
    @Bindable
    protected int mSelectedIndex;

    protected SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ListView listView, RelativeLayout containerLayout, CommonSwipeRefreshLayout swipeRefresh
            , TextView resultsLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.containerLayout = containerLayout;
        this.swipeRefresh = swipeRefresh;
        this.resultsLabel = resultsLabel;
    }

    /**
     * Abstract: the subclass decides how the value is stored and whether it is observed.
     */
    public abstract void setResources(@Nullable BaseBindingResources resources);

    public abstract void setSelectedIndex(int selectedIndex);
}
