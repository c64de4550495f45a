/*
 * Binds a title string to a layout whose root is one TextView. setNoDataText stores the title,
 * sets bit 0x1, notifies property 73 and requests a rebind. executeBindings then copies and clears
 * the flags under the lock, and writes the stored title to the view when the text bit or the
 * full-invalidation bit is set. Nothing is observed, so only the setter and invalidateAll cause a
 * rebind.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds the no-data text to the root TextView. Bit 0x1 is the text and 0x2 a full invalidation.
 */
public class ViewMessageListNoDataBinding extends NoDataMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TextView rootText;
    /**
     * Every bit is set at first, so the binding counts as pending until invalidateAll replaces the
     * flags with 0x2.
     */
    private long dirtyFlags = -1L;

    public ViewMessageListNoDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the one root view at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ViewMessageListNoDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootText = (TextView) bindings[0];
        this.rootText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 73 is the BR id of title; any other id returns false.
        if (73 == variableId) {
            setNoDataText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNoDataText(@Nullable String title) {
        this.title = title;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered (local field count 0), so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = this.title;

        // 0x3 covers the text bit and the full invalidation, so the first pass after construction
        // writes the title to the view even when setNoDataText was never called and the title is
        // still null.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.rootText, title);
        }
    }
}
