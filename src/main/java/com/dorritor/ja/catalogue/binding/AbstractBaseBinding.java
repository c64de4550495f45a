/*
 * Supplies an abstract ViewDataBinding base whose one constructor passes the binding component,
 * root view and local field count straight upward.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractBaseBinding extends ViewDataBinding {

    protected AbstractBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
         ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
