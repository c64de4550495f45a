/*
 * Abstract base for a layout binding that exposes two buttons and a bindable resources object.
 * Subclasses locate the views in the layout, hand them to this constructor, and implement
 * setResources to put resource strings into the buttons.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;

public abstract class ButtonPairBinding extends ViewDataBinding {
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @Bindable
    protected BaseBindingResources mResources;

    /**
     * The subclass passes the views it found in the layout; _localFieldCount is the number of
     * observable slots the subclass registers, which is one in FragmentItemFilterContainerBinding.
     */
    protected ButtonPairBinding(Object _bindingComponent, View _root, int _localFieldCount, Button firstButton, Button secondButton, LinearLayout linearLayoutButton, FrameLayout replaceContents) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    public abstract void setResources(@Nullable BaseBindingResources resources);

}
