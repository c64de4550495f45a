/*
 * Abstract base binding for a layout whose only exposed view is a linear layout, fixed once in the
 * constructor. The super call receives the binding component, the root view and the count of
 * observed local fields, and a concrete subclass supplies both the views and the resources setter.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

/**
 * Base for the item filter layout. It exposes only optionsContainer, and subclasses implement
 * setResources.
 */
public abstract class FragmentItemFilterBinding extends ViewDataBinding {

    public abstract void setResources(@Nullable BaseBindingResources resources);

    @NonNull
    public final android.widget.LinearLayout optionsContainer;

    protected FragmentItemFilterBinding(Object bindingComponent, View root, int localFieldCount
        , CommonScrollView scrollView
        , android.widget.LinearLayout contentLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        // The field is final, so the same layout instance stays in place for the life of the
        // binding.
        this.optionsContainer = contentLayout;
    }
}
