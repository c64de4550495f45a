/*
 * Binds the store search layout, whose only bound value is an observable BaseBindingResources. Its
 * store_search_header text goes to optionTile. setResources, and whole-object changes inside
 * resources, mark bit 0x1; invalidateAll marks 0x2. When either bit is set, executeBindings reads
 * the header and passes it on. The constructor collects eleven views, hands ten of them to
 * StoreSearchBinding and keeps the root RelativeLayout itself.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

public class FragmentStoreSearchBinding extends StoreSearchBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Gives these ids slots 2 to 10; slot 0 is the root layout and slot 1 is the option tile.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(R.id.innerToolbar, 2);
    viewIdMap.put(R.id.tab_content5, 3);
    viewIdMap.put(R.id.relativeLayoutWrapper, 4);
    viewIdMap.put(R.id.coordinatorLayout, 5);
    viewIdMap.put(R.id.appBarLayout, 6);
    viewIdMap.put(R.id.mapFragment, 7);
    viewIdMap.put(R.id.divider, 8);
    viewIdMap.put(R.id.storeRecyclerView, 9);
    viewIdMap.put(R.id.frameLayoutDarkMaskArea, 10);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout rootLayout;
  // dirty flags
  private long mDirtyFlags = -1L;

  public FragmentStoreSearchBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap));
  }
  private FragmentStoreSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves one local field, slot 0, for watching resources.
    super(bindingComponent, root, 1
      , (com.google.android.material.appbar.AppBarLayout) bindings[6]
      , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
      , (android.view.View) bindings[8]
      , (android.widget.FrameLayout) bindings[10]
      , (android.view.View) bindings[2]
      , (android.widget.FrameLayout) bindings[7]
      , (android.widget.RelativeLayout) bindings[4]
      , (androidx.recyclerview.widget.RecyclerView) bindings[9]
      , (com.dorritor.ja.catalogue.components.search.store.view.StoreSearchOptionTileView) bindings[1]
      , (android.widget.FrameLayout) bindings[3]
      );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.optionTile.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Only id 60 is accepted; any other id returns false without touching state.
    if (60 == variableId) {
      setResources((BaseBindingResources) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setResources(@Nullable BaseBindingResources Resources) {
    // Re-points the change listener at the new resources object; passing null only drops the old
    // listener.
    updateRegistration(0, Resources);
    this.resources = Resources;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(60);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return resourcesChanged((BaseBindingResources) object, fieldId);
        default:
            return false;
    }
  }
  private boolean resourcesChanged(BaseBindingResources resources, int fieldId) {
    // Only a whole-object change marks bit 0x1; a change to one field of resources returns false
    // and causes no rebind.
    if (fieldId == 0) {
      synchronized(this) {
            mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
      com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
      java.lang.String resourcesStoreSearchHeader = null;

    if ((dirtyFlags & 0x3L) != 0) {

            // With null resources the header stays null, and null is what the tile receives.
            if (resources != null) {
                // read resources.store_search_header
                resourcesStoreSearchHeader = resources.store_search_header;
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // bindTextAndArrow receives the header and the fixed string "down" on every pass where bit
        // 0x1 or 0x2 was dirty.
        com.dorritor.ja.catalogue.components.search.store.view.StoreSearchOptionTileView.bindTextAndArrow(this.optionTile, resourcesStoreSearchHeader, "down");
    }
  }
}
