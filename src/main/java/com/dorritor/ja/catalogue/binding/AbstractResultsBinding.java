/*
 * Declares the abstract view holder for a results list screen. It holds two buttons, the list
 * view, a main layout, a no-results layout with its text view and a swipe-refresh wrapper, all
 * final and set once in the constructor. It also declares two bindable variables, a resources
 * object and an int position, whose abstract setters a concrete subclass implements.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractResultsBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.Button buttonLeft;
    @NonNull
    public final android.widget.Button buttonRight;
    @NonNull
    public final android.widget.ListView listViewSearchResults;
    @NonNull
    public final android.widget.RelativeLayout mainLayout;
    @NonNull
    public final android.widget.RelativeLayout noResultsLayout;
    @NonNull
    public final com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final android.widget.TextView textViewNoResults;
    // variables
    @Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;
    @Bindable
    protected int position;

    /**
     * Arguments are assigned positionally, so a subclass must pass the seven views in exactly this
     * order. Swapping the two buttons or the two layouts still compiles but binds the wrong view
     * to each field.
     */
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
        this.buttonLeft = buttonLeft;
        this.buttonRight = buttonRight;
        this.listViewSearchResults = listViewSearchResults;
        this.mainLayout = mainLayout;
        this.noResultsLayout = noResultsLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.textViewNoResults = textViewNoResults;
    }

    //setters
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources);

    public abstract void setPosition(int Position);

}
