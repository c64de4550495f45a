/*
 * Abstract binding that keeps six views of its layout as public final fields and holds one bound
 * variable, a BaseBindingResources, whose setter a concrete subclass implements.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;

/**
 * Base for the account delete page: the description, the terms with their agree checkbox, the
 * withdraw button and the progress bar shown while the request runs.
 */
public abstract class CheckboxProgressBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView textView;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView statusText;

    /**
     * Starts as null, as nothing in this class assigns it.
     */
    @Bindable
    protected BaseBindingResources mResources;

    /**
     * The account image and the two LinearLayouts arrive with the other views in layout order but
     * are dropped; the remaining six become fields.
     */
    protected CheckboxProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CheckBox checkBox, ImageView accountDeleteImage, TextView textView, Button actionButton
            , FrameLayout frame, LinearLayout linearLayoutButton, LinearLayout linearLayoutDescription
            , ProgressBar progressBar, TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.textView = textView;
        this.actionButton = actionButton;
        this.frame = frame;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    /**
     * Left to the concrete binding; the parameter may be null.
     */
    public abstract void setResources(@Nullable BaseBindingResources resources);
}
