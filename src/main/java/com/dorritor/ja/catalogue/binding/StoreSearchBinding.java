/*
 * Declares the store search views and one bindable value. The constructor takes ten views and
 * keeps five of them as final fields, some under other names. setResources is left to a subclass
 * such as FragmentStoreSearchBinding.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.search.store.view.StoreSearchOptionTileView;

public abstract class StoreSearchBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout scrollView;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final StoreSearchOptionTileView optionTile;

  /**
   * Protected so a subclass can read it in executeBindings after its setter stores it.
   */
  @Bindable
  protected BaseBindingResources resources;

  protected StoreSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, CoordinatorLayout coordinatorLayout, View divider,
      FrameLayout darkMaskArea, View innerToolbar, FrameLayout mapFragment,
      RelativeLayout relativeLayoutWrapper, RecyclerView storeRecyclerView,
      StoreSearchOptionTileView searchOptionTile, FrameLayout tabContent5) {
    super(_bindingComponent, _root, _localFieldCount);
    // The CoordinatorLayout is stored as scrollView, the dark mask area as overlay and the store
    // RecyclerView as searchResults; appBar and optionTile hold appBarLayout and searchOptionTile.
    this.appBar = appBarLayout;
    this.scrollView = coordinatorLayout;
    this.overlay = darkMaskArea;
    this.searchResults = storeRecyclerView;
    this.optionTile = searchOptionTile;
  }

  public abstract void setResources(@Nullable BaseBindingResources resources);
}
