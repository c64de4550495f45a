/*
 * Declares a data-binding class for a header item that holds an image button, a button and a text
 * view, plus bindable title and subtitle strings whose setters subclasses must implement.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView textView;

  @Bindable
  protected String title;

  @Bindable
  protected String subtitle;

  /**
   * Hands the binding component, root view and local field count to ViewDataBinding, then keeps
   * the three child views, which are final and so fixed for the binding's life.
   */
  protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton imageButton, Button button, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageButton = imageButton;
    this.button = button;
    this.textView = textView;
  }

  public abstract void setTitle(@Nullable String title);

  public abstract void setSubtitle(@Nullable String subtitle);

}
