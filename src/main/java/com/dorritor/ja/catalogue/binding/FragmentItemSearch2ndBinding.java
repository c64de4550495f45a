/*
 * Keeps the hint of searchInput in step with an observable BaseBindingResources and a stockpile
 * flag. Each setter marks its own bit (resources 0x1, stockpile 0x2), invalidateAll marks 0x4, and
 * each then requests a rebind. Changes inside the resources object reach bit 0x1 through
 * updateRegistration and onFieldChange. executeBindings turns the flag into a branch bit, 0x8 or
 * 0x10, and reads only the resource string that bit selects.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

/**
 * Binds the second search screen; resources and stockpile together choose the hint shown in
 * searchInput.
 */
public class FragmentItemSearch2ndBinding extends AbstractSearchBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Gives these ids slots 2 to 6; slot 0 is scrollView and slot 1 is searchInput.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(R.id.SearchKeywordWrapper, 2);
    viewIdMap.put(R.id.itemSearchButton, 3);
    viewIdMap.put(R.id.barcodeScanButton, 4);
    viewIdMap.put(R.id.divider, 5);
    viewIdMap.put(R.id.linearLayoutCategories, 6);
  }
  // dirty flags
  private long mDirtyFlags = -1L;

  public FragmentItemSearch2ndBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
  }
  private FragmentItemSearch2ndBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves one local field, slot 0, for watching resources.
    super(bindingComponent, root, 1
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.ImageView) bindings[4]
      , (com.dorritor.ja.catalogue.components.common.view.CommonScrollView) bindings[0]
      , (android.view.View) bindings[5]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.TextView) bindings[1]
      );
    this.scrollView.setTag(null);
    this.searchInput.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
    // A null value for id 35 throws NullPointerException when it is unboxed for setStockpile.
    if (60 == variableId) {
      setResources((BaseBindingResources) variable);
    }
    else if (35 == variableId) {
      setStockpile((Boolean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setResources(@Nullable BaseBindingResources Resources) {
    // Moves the change listener from the previous resources object to this one, so later changes
    // inside it come back through onFieldChange as local field 0.
    updateRegistration(0, Resources);
    this.resources = Resources;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(60);
    super.requestRebind();
  }
  @Override
  public void setStockpile(boolean Checked) {
    this.stockpile = Checked;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(35);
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
    // Field id 0 is a whole-object change and re-marks bit 0x1; a change to any single field
    // returns false, so it causes no rebind.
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
      boolean checked = this.stockpile;
      java.lang.String stockpilesKeywordPlaceholderResourcesString = null;
      java.lang.String searchKeywordPlaceholderResourcesString = null;
      java.lang.String checkedStockpilesKeywordPlaceholderResourcesStockpilesKeywordSearchKeywordPlaceholder = null;

    // When resources, stockpile or invalidateAll is dirty, the branch bit is chosen: 0x10 when
    // stockpile is true, 0x8 when it is false.
    if ((dirtyFlags & 0x7L) != 0) {
        if ((dirtyFlags & 0x7L) != 0) {
            if (checked) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
    }

    // Only the string for the chosen branch is read, and only when resources is non-null; with
    // null resources the hint is set to null.
    if ((dirtyFlags & 0x18L) != 0) {
        if ((dirtyFlags & 0x8L) != 0) {

                if (resources != null) {
                    // read resources.search_keyword_placeholder
                    searchKeywordPlaceholderResourcesString = resources.search_keyword_placeholder;
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                if (resources != null) {
                    // read resources.stockpiles_keyword_placeholder
                    stockpilesKeywordPlaceholderResourcesString = resources.stockpiles_keyword_placeholder;
                }
        }
    }

    // Worked example: setStockpile(true) leaves 0x2, which selects 0x10, so
    // stockpiles_keyword_placeholder becomes the hint; a later setStockpile(false) selects 0x8,
    // and the hint becomes search_keyword_placeholder.
    if ((dirtyFlags & 0x7L) != 0) {
            // read checked ? resources.stockpiles_keyword_placeholder : resources.search_keyword_placeholder
            checkedStockpilesKeywordPlaceholderResourcesStockpilesKeywordSearchKeywordPlaceholder = ((checked) ? (stockpilesKeywordPlaceholderResourcesString) : (searchKeywordPlaceholderResourcesString));
    }
    if ((dirtyFlags & 0x7L) != 0) {
        this.searchInput.setHint(checkedStockpilesKeywordPlaceholderResourcesStockpilesKeywordSearchKeywordPlaceholder);
    }
  }
}
