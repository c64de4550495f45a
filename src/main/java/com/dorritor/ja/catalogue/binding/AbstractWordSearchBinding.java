/*
 * Base binding for a word search layout: it keeps a scroll view, a word search tile, a title, a
 * content layout and a description text. It exposes three bindable inputs for subclasses to set:
 * the resources, a SearchTermsObservable search item and a filter flag.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView;
import com.dorritor.ja.catalogue.components.search.items.keyword.SearchTermsObservable;

public abstract class AbstractWordSearchBinding extends ViewDataBinding {
  @NonNull
  public final CommonScrollView scrollView;

  @NonNull
  public final CommonWordSearchTileView wordSearchTile;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView descriptionText;

  @Bindable
  protected BaseBindingResources resources;

  @Bindable
  protected SearchTermsObservable searchItem;

  /**
   * A primitive flag that stays false until setFilterEnabled is called.
   */
  @Bindable
  protected boolean filterEnabled;

  protected AbstractWordSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonScrollView scrollView, CommonWordSearchTileView wordSearchTile, TextView textView,
      FrameLayout headerLayout, LinearLayout linearLayoutContent, TextView descriptionText,
      RelativeLayout filterLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.wordSearchTile = wordSearchTile;
    // The constructor argument named textView is the one exposed as titleText.
    this.titleText = textView;
    this.contentLayout = linearLayoutContent;
    this.descriptionText = descriptionText;
  }

  /**
   * The two object inputs accept null, while the boolean flag cannot be null.
   */
  public abstract void setResources(@Nullable BaseBindingResources resources);

  public abstract void setSearchItem(@Nullable SearchTermsObservable searchItem);

  public abstract void setFilterEnabled(boolean filterEnabled);

}
