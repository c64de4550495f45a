/*
 * Base for a binding with no views or variables of its own beyond those of ViewDataBinding.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SettingsItemBinding extends ViewDataBinding {
  protected SettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
