/*
 * Holds the views of a list page with pull-to-refresh: an included toolbar binding, a ListView and
 * a CommonSwipeRefreshLayout, each set once in the constructor and exposed as a final field.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

public abstract class AbstractListPageBinding extends ViewDataBinding {
  @NonNull
  public final IqIconBinding toolbar;

  @NonNull
  public final ListView listView;

  @NonNull
  public final CommonSwipeRefreshLayout swipeRefreshLayout;

  protected AbstractListPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IqIconBinding toolbar, ListView listView, CommonSwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    // Registers toolbar as a contained binding, so its requests to rebind are routed through this
    // binding.
    setContainedBinding(this.toolbar);
    this.listView = listView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }
}
