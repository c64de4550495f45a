/*
 * Base binding for a search header: it keeps the item search and barcode buttons, the scroll view,
 * a categories layout and the search input. It also holds bindable resources and a stockpile flag,
 * which SearchBindingImpl uses to choose the hint shown in searchInput.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

public abstract class AbstractSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemSearchButton;

  @NonNull
  public final CommonScrollView scrollView;

  @NonNull
  public final ImageView barcodeScanButton;

  @NonNull
  public final LinearLayout categoriesLayout;

  @NonNull
  public final TextView searchInput;

  @Bindable
  protected BaseBindingResources resources;

  /**
   * When true, SearchBindingImpl shows the stockpile placeholder as the hint instead of the search
   * one.
   */
  @Bindable
  protected boolean stockpile;

  protected AbstractSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout SearchKeywordWrapper, ImageView itemSearchButton,
      CommonScrollView scrollView, View divider, ImageView barcodeScanButton,
      LinearLayout linearLayoutCategories, TextView searchInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemSearchButton = itemSearchButton;
    this.scrollView = scrollView;
    this.barcodeScanButton = barcodeScanButton;
    this.categoriesLayout = linearLayoutCategories;
    this.searchInput = searchInput;
  }

  /**
   * SearchBindingImpl also registers the object for change callbacks, so later edits to it update
   * the hint.
   */
  public abstract void setResources(@Nullable BaseBindingResources resources);

  public abstract void setStockpile(boolean stockpile);

}
