package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;

/**
 * Base for a dialog layout with three buttons and a message text. Subclasses implement setTitle
 * and setResources and pass in the views.
 */
public abstract class ButtonDialogBinding extends ViewDataBinding {

    public abstract void setTitle(@Nullable String title);

    @Bindable
    protected BaseBindingResources resources;
    public abstract void setResources(@Nullable BaseBindingResources resources);

    @NonNull
    public final android.widget.Button primaryButton;
    @NonNull
    public final android.widget.Button tertiaryButton;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.Button secondaryButton;
    @Bindable
    protected String title;

    /**
     * The parameter order (primary, secondary, tertiary, message) differs from the order the
     * fields are declared in; subclasses must pass the views in parameter order.
     */
    protected ButtonDialogBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button primaryButton
        , android.widget.Button secondaryButton
        , android.widget.Button tertiaryButton
        , android.widget.TextView messageText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.messageText = messageText;
    }
}
