/*
 * Abstract binding for the suggestion list layout. It exposes the frame container and the
 * suggestion ListView, and it declares a resources setter for the implementation to provide.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;

public abstract class SuggestListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ListView suggestList;

  protected SuggestListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, ListView suggestList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.suggestList = suggestList;
  }

  /**
   * SuggestListBindingImpl receives this through variable id 60.
   */
  public abstract void setResources(@Nullable BaseBindingResources resources);
}
