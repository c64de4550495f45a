/*
 * Base binding for a container layout; its constructor passes the binding component, root view and
 * observable slot count to ViewDataBinding.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractContainerBinding extends ViewDataBinding {
  protected AbstractContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
