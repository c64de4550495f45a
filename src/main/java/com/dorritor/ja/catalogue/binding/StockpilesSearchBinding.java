/*
 * Binds one localized placeholder string from a resources object as the hint of a text field
 * inside a scroll view. setResources and the resources' whole-object change notification both set
 * bit 0x1 and request a rebind. executeBindings takes and clears the bits under the lock, and when
 * 0x1 or the full-rebind bit 0x4 is set it copies the placeholder into the hint.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

public class StockpilesSearchBinding extends ScrollTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the categories layout is found by id, in slot 2; slots 0 and 1 are the scroll view
        // and the text view passed to the superclass.
        sViewsWithIds.put(R.id.linearLayoutCategories, 2);
    }

    private long mDirtyFlags = -1L;

    public StockpilesSearchBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private StockpilesSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, local id 0, used by setResources and handled in onFieldChange case
        // 0.
        super(bindingComponent, root, 1
            , (com.dorritor.ja.catalogue.components.common.view.CommonScrollView) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.scrollView.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and is part of the 0x5 mask, so the first pass sets
                // the hint even with no resources, in which case the hint is null.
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
            // Id 32 is accepted and reported as set even though setExpanded changes nothing; a
            // null variable for this id throws NullPointerException when unboxed to boolean.
            if (32 == variableId) {
                setExpanded((boolean) variable);
            }
            else if (60 == variableId) {
                setResources((BaseBindingResources) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
        // Registering under local id 0 routes the resources' change notifications to
        // onChangeResources, which sets the same bit as this setter.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setExpanded(boolean Expanded) {
        // nothing in this layout is bound to it
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeResources((BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onChangeResources(BaseBindingResources object, int fieldId) {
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
        java.lang.String resourcesStringStockpilesKeywordPlaceholder = null;

        com.dorritor.ja.catalogue.BaseBindingResources resources_ = resources;

        // With null resources the hint is set to null rather than left as it was.
        if ((dirtyFlags & 0x5L) != 0) {
                if (resources_ != null) {
                    resourcesStringStockpilesKeywordPlaceholder = resources_.stockpiles_keyword_placeholder;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
                this.textView.setHint(resourcesStringStockpilesKeywordPlaceholder);
        }
    }
}
