package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

/**
 * Base for a list page that includes a toolbar binding and a list view.
 */
public abstract class AbstractListPageBinding extends ViewDataBinding {
  @NonNull
  public final IqIconBinding iconContainer;

  @NonNull
  public final ListView listView;

  protected AbstractListPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IqIconBinding toolbar, ListView listView, CommonSwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconContainer = toolbar;
    // Registers iconContainer as a child binding, so its pending bindings run together with this one's.
    setContainedBinding(this.iconContainer);
    this.listView = listView;
  }
}
