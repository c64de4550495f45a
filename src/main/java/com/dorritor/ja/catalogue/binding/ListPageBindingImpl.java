/*
 * Binding for a list page that includes a child icon-container layout; it has no variables of its
 * own and mainly keeps that child in step. invalidateAll, hasPendingBindings, setLifecycleOwner
 * and executeBindings each forward to the child binding held in toolbar. A change the child
 * reports through local field 0 marks this binding dirty.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

public class ListPageBindingImpl extends AbstractListPageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Four binding slots: the root at slot 0 includes view_iq_icon_container, whose binding lands
    // in slot 1, and the swipe layout and list view are found by id at slots 2 and 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[] {"view_iq_icon_container"}, new int[] {1}, new int[] {R.layout.view_iq_icon_container});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
    sViewsWithIds.put(R.id.listView, 3);
  }

  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout rootLayout;

  public ListPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ListPageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves the observable slot that onFieldChange reads as 0.
    super(bindingComponent, root, 1
        , (IqIconBinding) bindings[1]
        , (ListView) bindings[3]
        , (CommonSwipeRefreshLayout) bindings[2]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 means a full refresh, while 0x1 comes from a change in the child.
        mDirtyFlags = 2;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the child counts as pending here, so any caller waiting on this binding also
    // waits for the included layout.
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
  }

    @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onIconContainerChange((IqIconBinding) object, fieldId);
    }
    return false;
  }
  private boolean onIconContainerChange(IqIconBinding ComponentIqIcon, int fieldId) {
      // Only fieldId 0 marks this binding dirty; any other property id from the child returns
      // false and triggers no rebind.
      if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
      }
      return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner keeps both bindings following the same lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs the child's pending bindings now, within this pass, instead of waiting for the child's
    // own scheduled pass.
    executeBindingsOn(toolbar);
  }



}
