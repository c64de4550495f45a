/*
 * Base binding for two text views, a label and a description, each fed by its own bindable
 * CharSequence that subclasses set through the two abstract setters.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractLabelPairBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView descriptionView;

  /**
   * Using CharSequence rather than String lets styled text be bound as well as plain strings.
   */
  @Bindable
  protected CharSequence labelText;

  @Bindable
  protected CharSequence descriptionText;

  protected AbstractLabelPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelView, TextView descriptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelView = labelView;
    this.descriptionView = descriptionView;
  }

  public abstract void setLabelText(@Nullable CharSequence labelText);

  public abstract void setDescriptionText(@Nullable CharSequence descriptionText);

}
