/*
 * Binds a label text and a description text into two TextViews under a RelativeLayout root.
 * setLabelText and setDescriptionText store their CharSequence, set dirty bits 0x2 and 0x1, and
 * request a rebind. executeBindings copies each text into its view only when its own bit or the
 * invalidateAll bit 0x4 is set. No observable fields are tracked, so onFieldChange always returns
 * false.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SimpleTextBinding extends AbstractLabelPairBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public SimpleTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root and the two text views passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SimpleTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing here is observed for changes.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelView.setTag(null);
        this.descriptionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both masks, 0x6 and 0x5, so the next pass sets both texts.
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
        // Id 73 is the description and id 17 the label. The cast throws ClassCastException for a
        // value that is not a CharSequence; null is accepted and clears the text.
        if (73 == variableId) {
            setDescriptionText((java.lang.CharSequence) variable);
        }
        else if (17 == variableId) {
            setLabelText((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDescriptionText(@Nullable java.lang.CharSequence DescriptionText) {
        this.descriptionText = DescriptionText;
        synchronized(this) {
            // Bit 0x1 triggers only the description update (mask 0x5).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    @Override
    public void setLabelText(@Nullable java.lang.CharSequence LabelText) {
        this.labelText = LabelText;
        synchronized(this) {
            // Bit 0x2 triggers only the label update (mask 0x6).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized(this) {
            // Snapshot and reset under the lock, so a setter that runs during this pass queues
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence descriptionText = this.descriptionText;
        java.lang.CharSequence labelText = this.labelText;

        // Example: after setLabelText alone, dirtyFlags is 0x2, so only labelView is written,
        // because 0x2 & 0x5 is 0.
        if ((dirtyFlags & 0x6L) != 0) {
                TextViewBindingAdapter.setText(this.labelView, labelText);
        }
        if ((dirtyFlags & 0x5L) != 0) {
                TextViewBindingAdapter.setText(this.descriptionView, descriptionText);
        }
    }
    /**
     * Every bit starts set until the constructor's invalidateAll narrows the value to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
