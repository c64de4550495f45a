/*
 * Binds a favorites list screen: the resources value supplies two button labels and the no-results
 * title, and the int position value decides which of the main and no-results layouts is visible.
 * Setters store the value, set a dirty bit and request a rebind; executeBindings derives both
 * visibilities from position. Bits: 0x1 resources, 0x2 position, 0x4 full refresh; mask 0x5 guards
 * the texts and mask 0x6 the layouts.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class FavoritesBinding extends AbstractResultsBinding {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The refresh layout and the list have ids but no binding tags, so they are mapped into
        // slots 6 and 7.
        sViewsWithIds.put(com.dorritor.es.catalogue.R.id.swipeRefreshLayout, 6);
        sViewsWithIds.put(com.dorritor.es.catalogue.R.id.listViewFavorites, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public FavoritesBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root FrameLayout, 1 to 5 are tagged views, and 6 and 7 are the
        // id-mapped ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FavoritesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for resources.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.ListView) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        this.buttonLeft.setTag(null);
        this.buttonRight.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mainLayout.setTag(null);
        this.noResultsLayout.setTag(null);
        this.textViewNoResults.setTag(null);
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
        if (75 == variableId) {
            // Unboxes the argument, so a null or non-Integer value throws here.
            setPosition((int) variable);
        }
        else if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(int Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Moves the listener to the new resources object; its whole-object change notices reach
        // onChangeResources.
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
                return onChangeResources((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onChangeResources(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
        // Only field id 0 marks resources dirty; other field ids are ignored.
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
        int position = this.position;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
        java.lang.String resourcesFavoriteStoreNoItemsTitle = null;
        java.lang.String resourcesFavoriteAddStore = null;
        java.lang.String resourcesFavoriteStoreNoItemsButton = null;
        boolean positionUnset = false;
        boolean positionEmpty = false;
        // Both start at 0, which is View.VISIBLE, and are changed to INVISIBLE only below.
        int contentLayoutVisibility = 0;
        int emptyLayoutVisibility = 0;

        // Runs when position changed or on a full refresh; the 0x20 and 0x80 bits set here on the
        // local copy are what let the later position block run.
        if ((dirtyFlags & 0x6L) != 0) {
            // -1 hides both layouts
            positionUnset = position == -1;
            if (positionUnset) {
                dirtyFlags |= 0x40L;
                dirtyFlags |= 0x100L;
            }
            else {
                dirtyFlags |= 0x20L;
                dirtyFlags |= 0x80L;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // With null resources the three strings stay null and are written as null.
            if (resources != null) {
                // read resources.favorite_store_no_items_title
                resourcesFavoriteStoreNoItemsTitle = resources.favorite_store_no_items_title;
                // read resources.favorite_add_store
                resourcesFavoriteAddStore = resources.favorite_add_store;
                // read resources.favorite_store_no_items_button
                resourcesFavoriteStoreNoItemsButton = resources.favorite_store_no_items_button;
            }
        }
        // Skipped when position is -1, since 0x20 and 0x80 are only set for other values, so this
        // block must follow the one above.
        if ((dirtyFlags & 0xa0L) != 0) {
            // Example: position 0 makes the main layout INVISIBLE and leaves the no-results layout
            // VISIBLE; position 5 does the reverse. A negative value other than -1, such as -2,
            // counts as non-empty.
            positionEmpty = position == 0;
            if ((dirtyFlags & 0x20L) != 0) {
                dirtyFlags |= positionEmpty ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x80L) != 0) {
                dirtyFlags |= positionEmpty ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x20L) != 0 && positionEmpty) {
                contentLayoutVisibility = android.view.View.INVISIBLE;
            }
            if ((dirtyFlags & 0x80L) != 0 && !positionEmpty) {
                emptyLayoutVisibility = android.view.View.INVISIBLE;
            }
        }
        // Example: position -1 skips the block above, so both layouts end up INVISIBLE here.
        if ((dirtyFlags & 0x6L) != 0) {
            if (positionUnset) {
                contentLayoutVisibility = android.view.View.INVISIBLE;
                emptyLayoutVisibility = android.view.View.INVISIBLE;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.buttonLeft, resourcesFavoriteAddStore);
            TextViewBindingAdapter.setText(this.buttonRight, resourcesFavoriteStoreNoItemsButton);
            TextViewBindingAdapter.setText(this.textViewNoResults, resourcesFavoriteStoreNoItemsTitle);
        }
        // Both visibilities come from the same position snapshot.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mainLayout.setVisibility(contentLayoutVisibility);
            this.noResultsLayout.setVisibility(emptyLayoutVisibility);
        }
    }
}
