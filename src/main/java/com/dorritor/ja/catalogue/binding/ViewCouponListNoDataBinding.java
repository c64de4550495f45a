/*
 * Binds the single label of an empty coupon list to a text string. setText, or setVariable with id
 * 72, stores the value, marks bit 0 and requests a rebind. executeBindings then snapshots and
 * clears the flags and writes the text into the label when bit 0 or the full-rebind bit 1 is set.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewCouponListNoDataBinding extends CouponEmptyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewIds = null;

    @NonNull
    private final TextView labelText;
    /**
     * Bit 0 is the text and bit 1 a full rebind. Starting at -1 keeps the binding pending until
     * the first pass.
     */
    private long dirtyFlags = -1L;

    public ViewCouponListNoDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A one-slot bindings array whose only entry becomes labelText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewIds));
    }

    private ViewCouponListNoDataBinding(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        // Zero observed fields, so onFieldChange has nothing to handle and returns false for any
        // id.
        super(bindingComponent, root, 0
        );
        this.labelText = (TextView) bindings[0];
        this.labelText.setTag(null);
        setRootTag(root);
        // invalidateAll sets bit 1, so the first pass writes the label even if setText is never
        // called.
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
        // Id 72 is the only variable accepted. Any other id returns false and stores nothing.
        if (72 == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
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
        java.lang.String text = this.text;

        // Mask 0x3 catches both a new text and invalidateAll. A null text is passed on unchanged
        // to the label.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, text);
        }
    }
}
