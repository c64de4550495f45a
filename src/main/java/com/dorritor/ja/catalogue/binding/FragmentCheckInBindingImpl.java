/*
 * Binds the check-in layout, whose only bound value is a title string shown in messageText.
 * setTitle stores the title, marks bit 0x1 and requests a rebind, and invalidateAll marks bit 0x2.
 * executeBindings takes and clears the dirty bits under the lock, then writes the title when
 * either bit is set. The remaining views are collected once in the constructor and handed to the
 * parent.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;

public class FragmentCheckInBindingImpl extends FragmentCheckInBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Gives these ids slots 2 to 5 of the array that mapBindings fills; slot 0 is the root
   * FrameLayout and slot 1 is messageText.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(R.id.indicatorArea, 2);
    viewIdMap.put(R.id.imageButtonCheckInMessageClose, 3);
    viewIdMap.put(R.id.swipeRefreshLayout, 4);
    viewIdMap.put(R.id.listView, 5);
  }
  // views
  @NonNull
  private final FrameLayout frameLayout;
  @NonNull
  private final TextView messageText;
  // dirty flags
  private long mDirtyFlags = -1L;

  public FragmentCheckInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
  }
  private FragmentCheckInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields because nothing here is observed, then the views at slots 3, 2, 5 and
    // 4 in the order the parent constructor takes them.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[3]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.ListView) bindings[5]
      , (com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout) bindings[4]
      );
    this.frameLayout = (android.widget.FrameLayout) bindings[0];
    // Clears the binding tags once the views have been collected.
    this.frameLayout.setTag(null);
    this.messageText = (android.widget.TextView) bindings[1];
    this.messageText.setTag(null);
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
    // Only id 67, the same id setTitle passes to notifyPropertyChanged, is accepted; any other id
    // returns false and changes nothing.
    if (67 == variableId) {
      setTitle((String) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setTitle(@Nullable String Title) {
    this.title = Title;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(67);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so every field change is reported as unhandled.
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing the flags in one synchronized block means a setTitle during binding
    // marks a fresh bit for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
      java.lang.String title = this.title;

    // Mask 0x3 covers setTitle (0x1) and invalidateAll (0x2). For example, the first pass after
    // construction sees 0x2 and writes the current title, which may still be null.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, title);
    }
  }
}
