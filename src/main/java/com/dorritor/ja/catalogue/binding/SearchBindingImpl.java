/*
 * Binds a resource set and a stockpile flag to a search screen and uses them only to pick the hint
 * of the search input. The setters and onFieldChange record which input changed as bits in
 * mDirtyFlags and schedule a rebind. executeBindings snapshots and clears those bits, then chooses
 * either the stockpile or the search placeholder from resources. Because resources is registered
 * in observable slot 0, changes inside it also produce a new hint.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

public class SearchBindingImpl extends AbstractSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 6 hold views located by id; the scroll view root is slot 0, and the search
        // input, matched by its tag, is slot 1.
        sViewsWithIds.put(R.id.SearchKeywordWrapper, 2);
        sViewsWithIds.put(R.id.itemSearchButton, 3);
        sViewsWithIds.put(R.id.barcodeScanButton, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.linearLayoutCategories, 6);
    }

    /**
     * Bits: 0x1 for resources, 0x2 for stockpile and 0x4 for a full refresh; executeBindings adds
     * 0x8 and 0x10 to its local copy.
     */
    private long mDirtyFlags = -1L;
    public SearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[4]
            , (CommonScrollView) bindings[0]
            , (View) bindings[5]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[1]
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
        if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        }
        else if (35 == variableId) {
            // Unboxing the Object to boolean throws NullPointerException if null is passed for
            // this id.
            setStockpile((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
        // Registers the new resources in slot 0 for change callbacks before storing it, so edits
        // to its fields reach onResourcesChange.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setStockpile(boolean Stockpile) {
        this.stockpile = Stockpile;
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
                return onResourcesChange((BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChange(BaseBindingResources Resources, int fieldId) {
        // fieldId 0 marks the whole resources object as changed; any other id returns false and is
        // ignored.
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
        // The rest of the pass works on local copies of the two inputs.
        BaseBindingResources resources = this.resources;
        boolean stockpile = this.stockpile;
        java.lang.String searchHint = null;
        java.lang.String resourcesSearchKeywordPlaceholder = null;
        java.lang.String resourcesStockpilesKeywordPlaceholder = null;

        if ((dirtyFlags & 0x7L) != 0) {

                // 0x10 marks the stockpile placeholder as needed, 0x8 the search one
                if (stockpile) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }

            // This check always passes here, because one of the two bits was just set; the
            // placeholder that was not chosen stays null.
            if ((dirtyFlags & 0x18L) != 0) {

                resourcesSearchKeywordPlaceholder = (((dirtyFlags & 0x8L) != 0 && resources != null) ? resources.search_keyword_placeholder : null);
                resourcesStockpilesKeywordPlaceholder = (((dirtyFlags & 0x10L) != 0 && resources != null) ? resources.stockpiles_keyword_placeholder : null);
            }
            // For example, with stockpile true and resources set, the flags include 0x10, so
            // searchHint becomes resources.stockpiles_keyword_placeholder; with resources null,
            // both placeholders stay null and the hint is set to null.
            searchHint = stockpile ? resourcesStockpilesKeywordPlaceholder : resourcesSearchKeywordPlaceholder;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // setHint runs only when an input bit or the refresh bit is set, so a pass with none
            // of them leaves the hint untouched.
            this.searchInput.setHint(searchHint);
        }
    }
}
