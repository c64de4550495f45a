/*
 * Declares the base of a data-binding class for a layout with a disagree button, a content frame,
 * a button container and an error text view, driven by one bindable resources value that a
 * subclass stores and applies through setResources.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractAgreementBinding extends androidx.databinding.ViewDataBinding {

    @androidx.databinding.Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;
    @NonNull
    public final android.widget.Button disagreeButton;
    @NonNull
    public final android.widget.FrameLayout contentFrame;
    @NonNull
    public final android.widget.RelativeLayout buttonContainer;
    @NonNull
    public final android.widget.TextView errorText;

    /**
     * Passes the component, root and observable-slot count to the library base and keeps the four
     * located views as final public references.
     */
    protected AbstractAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button disagreeButton
        , android.widget.FrameLayout contentFrame
        , android.widget.RelativeLayout buttonContainer
        , android.widget.TextView errorText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disagreeButton = disagreeButton;
        this.contentFrame = contentFrame;
        this.buttonContainer = buttonContainer;
        this.errorText = errorText;
    }
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources resources);
}
