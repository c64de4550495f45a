/*
 * Declares the base of a data-binding class whose layout shows a description text driven by one
 * bindable resources value, which subclasses keep in mResources through setResources.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractDescriptionBinding extends androidx.databinding.ViewDataBinding {

    @androidx.databinding.Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources mResources;
    @NonNull
    public final android.widget.TextView descriptionText;

    protected AbstractDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView descriptionText
        , android.widget.ImageView uniqloLogo
        ) {
        // The library base receives the component, the root and the number of observable slots the
        // subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionText = descriptionText;
    }
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources resources);
}
