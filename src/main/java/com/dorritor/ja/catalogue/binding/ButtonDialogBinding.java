/*
 * Abstract data-binding base that holds a dialog's message and resources variables along with four
 * views. A concrete subclass passes these views in through the constructor. Subclasses implement
 * the two setters, and their generated bindings read the protected bindable fields.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;

/**
 * Base for a dialog layout with three buttons and a message text. Subclasses implement setMessage
 * and setResources and pass in the views.
 */
public abstract class ButtonDialogBinding extends ViewDataBinding {

    public abstract void setMessage(@Nullable String message);

    @Bindable
    protected BaseBindingResources resources;
    public abstract void setResources(@Nullable BaseBindingResources resources);

    @NonNull
    public final android.widget.Button updateButton;
    @NonNull
    public final android.widget.Button skipButton;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.Button closeButton;
    @Bindable
    protected String message;

    protected ButtonDialogBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button primaryButton
        , android.widget.Button secondaryButton
        , android.widget.Button tertiaryButton
        , android.widget.TextView messageText
        ) {
        super(bindingComponent, root, localFieldCount);
        // The views arrive as primary, secondary and tertiary buttons. The second is stored as
        // closeButton and the third as skipButton, so the argument order differs from the field
        // declaration order.
        this.updateButton = primaryButton;
        this.closeButton = secondaryButton;
        this.skipButton = tertiaryButton;
        this.messageText = messageText;
    }
}
