/*
 * Abstract base for a dialog binding that exposes two buttons and a message text, plus a bindable
 * resources object whose setter the subclasses implement.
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

import com.dorritor.ja.catalogue.BaseBindingResources;

public abstract class SimpleDialogBinding extends ViewDataBinding {
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final TextView messageText;
    @Bindable
    protected BaseBindingResources resources;

    /**
     * The positive button is stored as firstButton and the negative button as secondButton, so
     * callers reach them by those names.
     */
    protected SimpleDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, Button positiveButton, Button negativeButton, LinearLayout linearLayoutButton, TextView textViewMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = positiveButton;
        this.secondButton = negativeButton;
        this.messageText = textViewMessage;
    }

    public abstract void setResources(@Nullable BaseBindingResources resources);

}
