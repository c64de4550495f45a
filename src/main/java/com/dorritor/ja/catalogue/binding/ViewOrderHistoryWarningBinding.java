/*
 * Binds a warning label inside a relative layout to a string. setLabel, or setVariable with id 72,
 * stores the value, marks bit 0 and requests a rebind. executeBindings then copies and clears the
 * flags and writes the label into the inherited textView when bit 0 or the full-rebind bit 1 is
 * set.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewOrderHistoryWarningBinding extends TextViewValueBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewIds = null;

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Bit 0 is the label and bit 1 a full rebind. Starting at -1 reports pending work until the
     * first pass.
     */
    private long dirtyFlags = -1L;

    public ViewOrderHistoryWarningBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: slot 0 becomes rootLayout, kept here, and slot 1 is the TextView handed to
        // the superclass as textView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewIds));
    }

    private ViewOrderHistoryWarningBinding(DataBindingComponent bindingComponent, View root,
                                           Object[] bindings) {
        // No observed fields are registered, so onFieldChange returns false for any id.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // invalidateAll sets bit 1, so the first executeBindings writes the label even if setLabel
        // is never called.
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 72 is the only variable accepted. Any other id returns false and leaves the label
        // field untouched.
        if (72 == variableId) {
            setLabel((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLabel(@Nullable String label) {
        this.label = label;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String label = this.label;

        // Mask 0x3 covers a new label and a full rebind. A null label is written as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, label);
        }
    }
}
