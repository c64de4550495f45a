/*
 * Binds a layout whose single view, a SettingsItemTileView at slot 0, has no bound values. The
 * constructor collects that view, clears its tag and marks bit 0x1 through invalidateAll.
 * executeBindings only clears the dirty bits, so after the first pass hasPendingBindings returns
 * false and no view has been written.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewSettingsTileBinding extends SettingsItemBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  private static final SparseIntArray viewIdMap = null;
  // views
  @NonNull
  private final com.dorritor.ja.catalogue.components.axes.settings.SettingsItemTileView settingsItem;
  // dirty flags
  private long mDirtyFlags = -1L;

  public ViewSettingsTileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap));
  }
  private ViewSettingsTileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so no observed object ever reaches onFieldChange.
    super(bindingComponent, root, 0
      );
    this.settingsItem = (com.dorritor.ja.catalogue.components.axes.settings.SettingsItemTileView) bindings[0];
    this.settingsItem.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports any id as set; this class has no variable in which to store the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
