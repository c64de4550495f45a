/*
 * Concrete binding for a search layout that maps nine views out of the inflated tree, hands them
 * to FirstSearchBinding and fills the search field's hint from a BaseBindingResources object.
 * setResources registers the object, sets bit 0x1 and requests a rebind. executeBindings copies
 * and clears the dirty bits under the instance lock and updates the hint when bit 0x1 or the
 * invalidate-all bit 0x4 is set. setVariable routes id 60 to setResources and id 54 to setLoading.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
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

public class FragmentItemSearch1stBinding extends FirstSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Seven id-only views go to slots 2 to 8; slot 0 is the root and slot 1 the search field,
        // and these two are the only views whose tags are cleared below.
        sViewsWithIds.put(R.id.innerToolbar, 2);
        sViewsWithIds.put(R.id.tab_content4, 3);
        sViewsWithIds.put(R.id.commonScrollView, 4);
        sViewsWithIds.put(R.id.linearLayoutContainer, 5);
        sViewsWithIds.put(R.id.itemSearchButton, 6);
        sViewsWithIds.put(R.id.barcodeScanButton, 7);
        sViewsWithIds.put(R.id.linearLayoutCategories, 8);
    }

    /**
     * Bit 0x1 follows resources and bit 0x4 is set by invalidateAll; the starting -1 lasts only
     * until the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final RelativeLayout rootLayout;


    public FragmentItemSearch1stBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, sViewsWithIds));
    }

    private FragmentItemSearch1stBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (ImageView) bindings[6], (CommonScrollView) bindings[4],
                (View) bindings[2], (ImageView) bindings[7],
                (LinearLayout) bindings[8], (LinearLayout) bindings[5],
                (FrameLayout) bindings[3], (TextView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.searchField.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x4 remains after this, which is enough for the 0x5 test in executeBindings to
            // refresh the hint.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeResources((BaseBindingResources) object, fieldId);
        }
        return false;
    }

    private boolean onChangeResources(BaseBindingResources Resources, int fieldId) {
        // fieldId 0 is the whole-object change; other property ids return false and leave the hint
        // unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
        // The resources object is observed as local field 0, matching the case in onFieldChange.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy and reset share one lock, so a bit set after this point is kept for the next
            // pass. Example: after construction and setResources the field holds 4 | 1 = 5, the
            // pass copies 5, zeroes the field, and 5 & 0x5 selects the hint update.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseBindingResources Resources = this.resources;
        java.lang.String searchFieldPlaceholder = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // A null resources object leaves the placeholder null, so the hint is set to null.
            if (Resources != null) {
                // read Resources.search_keyword_placeholder
                searchFieldPlaceholder = Resources.search_keyword_placeholder;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.searchField.setHint(searchFieldPlaceholder);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        } else if (54 == variableId) {
            setLoading((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
