/*
 * Base binding holding one bindable SettingsItem; SwitchTileBindingImpl observes it and draws its
 * label, description and checked state into a switch tile.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.axes.settings.SettingsItem;

public abstract class AbstractSwitchTileBinding extends ViewDataBinding {
  @Bindable
  protected SettingsItem settingsItem;

  protected AbstractSwitchTileBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
