/*
 * Base binding for a layout with a linear layout inside a horizontal scroll view. It only forwards
 * the component, root view and observed-field count to ViewDataBinding, and keeps no view fields.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class CategoryScrollBinding extends ViewDataBinding {

    protected CategoryScrollBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout categoryLayout, HorizontalScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
