/*
 * Declares the abstract view holder for a loading screen. It holds an icon, two buttons, a content
 * layout, an error layout and a progress bar, each final and set once at construction. It also
 * declares two bindable variables, a resources object and a loading flag. A concrete subclass
 * passes the views in through the constructor and implements the two abstract setters that push
 * new values into the layout.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractLoadingBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.Button leftButton;
    @NonNull
    public final android.widget.Button rightButton;
    @NonNull
    public final android.widget.RelativeLayout contentLayout;
    @NonNull
    public final android.widget.RelativeLayout errorLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    // variables
    @Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;
    @Bindable
    protected boolean loading;

    /**
     * Three parameters are renamed on assignment: mainLayout becomes contentLayout, retryLayout
     * becomes errorLayout and spinner becomes progressBar. Callers must therefore pass views by
     * this parameter order, not by field name.
     */
    protected AbstractLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount
         , android.widget.ImageView icon
         , android.widget.Button leftButton
         , android.widget.Button rightButton
         , android.widget.RelativeLayout mainLayout
         , android.widget.RelativeLayout retryLayout
         , android.widget.ProgressBar spinner
         ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.contentLayout = mainLayout;
        this.errorLayout = retryLayout;
        this.progressBar = spinner;
    }

    //setters
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources);
    public abstract void setLoading(boolean Loading);

}
