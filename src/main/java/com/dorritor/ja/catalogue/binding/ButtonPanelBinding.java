/*
 * Abstract binding for a layout with one message TextView and two Buttons: the constructor keeps
 * those three views as public final fields, and the three String variables sit in @Bindable
 * protected fields that a concrete subclass fills through the abstract setters.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the check-in banner: a message and two buttons whose labels are bound variables.
 */
public abstract class ButtonPanelBinding extends ViewDataBinding {
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final TextView messageView;

    @Bindable
    protected String mMessageText;
    @Bindable
    protected String mPrimaryLabel;
    @Bindable
    protected String mSecondaryLabel;

    /**
     * The LinearLayout argument keeps the view list in layout order but is not stored in any
     * field.
     */
    protected ButtonPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button primaryButton, Button secondaryButton, LinearLayout linearLayout
            , TextView messageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageView = messageView;
    }

    /**
     * Each of the three setters accepts null.
     */
    public abstract void setMessageText(@Nullable String messageText);

    public abstract void setPrimaryLabel(@Nullable String primaryLabel);

    public abstract void setSecondaryLabel(@Nullable String secondaryLabel);
}
