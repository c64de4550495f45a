/*
 * Base binding for an icon row: it keeps the arrow, icon, container and label views of the layout,
 * plus a bindable label string that subclasses write through setLabel.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractIconItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView labelText;

  @Bindable
  protected String label;

  protected AbstractIconItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowImage, ImageView iconImage, RelativeLayout relativeLayoutContainer,
      TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowImage = arrowImage;
    this.iconImage = iconImage;
    this.containerLayout = relativeLayoutContainer;
    this.labelText = labelText;
  }

  /**
   * In IconItemBindingImpl, this stores the text, sets a dirty bit and schedules the rebind that
   * puts the text into labelText.
   */
  public abstract void setLabel(@Nullable String label);

}
