package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the included icon container; IqIconController finds its views by id under the root.
 */
public abstract class IqIconBinding extends ViewDataBinding {

    protected IqIconBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
