package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractResultsBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.Button leftButton;
    @NonNull
    public final android.widget.Button rightButton;
    @NonNull
    public final android.widget.ListView listViewSearchResults;
    @NonNull
    public final android.widget.RelativeLayout contentLayout;
    @NonNull
    public final android.widget.RelativeLayout emptyLayout;
    @NonNull
    public final com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final android.widget.TextView messageText;
    // variables
    @Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;
    @Bindable
    protected int position;

    protected AbstractResultsBinding(Object _bindingComponent, View _root, int _localFieldCount
         , android.widget.Button buttonLeft
         , android.widget.Button buttonRight
         , android.widget.ListView listViewSearchResults
         , android.widget.RelativeLayout mainLayout
         , android.widget.RelativeLayout noResultsLayout
         , com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout swipeRefreshLayout
         , android.widget.TextView textViewNoResults
         ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftButton = buttonLeft;
        this.rightButton = buttonRight;
        this.listViewSearchResults = listViewSearchResults;
        this.contentLayout = mainLayout;
        this.emptyLayout = noResultsLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.messageText = textViewNoResults;
    }

    //setters
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources);

    public abstract void setPosition(int Position);

}
