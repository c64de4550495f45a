/*
 * Binds a favourites grid screen whose empty-state panel shows three resource strings and is shown
 * or hidden according to an index. setResources and setIndex each store their value, set a dirty
 * bit and request a rebind; executeBindings later takes the bits and refreshes only the affected
 * views. Bit 0x4 from invalidateAll covers both groups, so the first pass after construction sets
 * every text and the panel visibility. The resources object is also observed, so its own change
 * notifications set the same bit as its setter.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;

public class FragmentFavoriteStyleContainerBinding extends AbstractStoreGridBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.swipeRefreshLayout, 5);
        sViewsWithIds.put(R.id.gridViewFavorites, 6);
    }
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public FragmentFavoriteStyleContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the slot count, indices 0 to 6, that the casts in the private constructor rely
        // on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentFavoriteStyleContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the resources object at id 0, and every array index here
        // must match sViewsWithIds and the layout's tags.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[4]
            , (android.widget.GridView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.addButton.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.emptyLayout.setTag(null);
        this.titleText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills all three texts and the panel
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x4 is part of both masks read in
                // executeBindings, 0x5 and 0x6, so any older bits add nothing.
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
        // Ids 60 and 75 are this layout's only variables; any other id returns false so the caller
        // knows the layout has no such variable.
        if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else if (75 == variableId) {
            // Unboxes an Integer, so a null value throws NullPointerException here.
            setIndex((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Swaps the object observed at local field 0, so later change notifications from the new
        // object reach onFieldChange.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        // notifyPropertyChanged(60) only informs listeners; the views change later, when
        // executeBindings runs.
        super.requestRebind();
    }
    @Override
    public void setIndex(int Index) {
        this.index = Index;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onResourcesChanged((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
        switch (fieldId) {
            // field id 0 stands for a change of the whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock so that a setter running during this pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String resourcesFavoriteStyleNoItemsButton = null;
        java.lang.String resourcesFavoriteStyleNoItemsText = null;
        java.lang.String resourcesFavoriteStyleNoItemsTitle = null;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
        boolean indexIsNone = false;
        int firstIndexVisibility = 0;
        int index = this.index;
        int emptyLayoutVisibility = 0;

        // Mask 0x5 means resources or everything changed; with null resources the three strings
        // stay null and the views are cleared.
        if ((dirtyFlags & 0x5L) != 0) {
                if (resources != null) {
                    resourcesFavoriteStyleNoItemsButton = resources.favorite_style_no_items_button;
                    resourcesFavoriteStyleNoItemsText = resources.favorite_style_no_items_text;
                    resourcesFavoriteStyleNoItemsTitle = resources.favorite_style_no_items_title;
                }
        }
        // Mask 0x6 means index or everything changed; bit 0x8 is added only when index is not -1,
        // and it gates the first-index check below.
        if ((dirtyFlags & 0x6L) != 0) {
                indexIsNone = index == -1;
            if((dirtyFlags & 0x6L) != 0) {
                if(indexIsNone) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
                boolean indexIsFirst = index == 0;
            if((dirtyFlags & 0x8L) != 0) {
                if(indexIsFirst) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // For example, index 0 gives VISIBLE and index 3 gives INVISIBLE.
                firstIndexVisibility = indexIsFirst ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // Index -1 gives INVISIBLE without the first-index check; otherwise the value
                // computed above is used, so only index 0 leaves the panel visible.
                emptyLayoutVisibility = indexIsNone ? View.INVISIBLE : firstIndexVisibility;
        }

        // Texts are written only when their inputs were dirty, so a change of index alone does not
        // touch them.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.addButton, resourcesFavoriteStyleNoItemsButton);
            TextViewBindingAdapter.setText(this.titleText, resourcesFavoriteStyleNoItemsTitle);
            TextViewBindingAdapter.setText(this.footerText, resourcesFavoriteStyleNoItemsText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.emptyLayout.setVisibility(emptyLayoutVisibility);
        }
    }
    // dirty flags: 0x1 resources, 0x2 index, 0x4 everything,
    // 0x8/0x10 index != -1 / index == -1, 0x20/0x40 index != 0 / index == 0
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
