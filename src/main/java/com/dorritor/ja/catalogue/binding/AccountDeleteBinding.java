/*
 * Binds a layout whose only data-driven view is a description text, filled from the account
 * deletion completion text of the resources value. setResources stores the value, registers for
 * its change notices and marks it dirty; the library later calls executeBindings, which copies the
 * text into the view. A change notice from the resources object also marks it dirty. Dirty bits:
 * 0x1 for resources, 0x2 for a full refresh.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class AccountDeleteBinding extends AbstractDescriptionBinding {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // This view has an id but no binding tag, so it is mapped by id into slot 2 of the
        // bindings array.
        sViewsWithIds.put(com.dorritor.es.catalogue.R.id.uniqlo_logo, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Starts with every bit set; invalidateAll in the constructor replaces this with the
     * full-refresh bit.
     */
    private long mDirtyFlags = -1L;

    public AccountDeleteBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns three slots: 0 is the root layout, 1 the description text and 2 the
        // id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AccountDeleteBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved for the resources object registered in setResources.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Moves the listener on observable slot 0 to the new object, so later change notices
        // arrive in onFieldChange with local id 0.
        updateRegistration(0, Resources);
        this.mResources = Resources;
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
        // Only a notice with field id 0 marks resources dirty; a notice for any other field id
        // returns false and triggers no rebind.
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
        // Takes and clears the flags under the lock, so a setter that runs during this pass sets a
        // fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.mResources;
        java.lang.String resourcesAccountDeleteCompletionDescription = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With null resources the string stays null and the description is set to null rather
            // than left unchanged.
            if (resources != null) {
                        // read resources.account_delete_completion_description
                        resourcesAccountDeleteCompletionDescription = resources.account_delete_completion_description;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, resourcesAccountDeleteCompletionDescription);
        }
    }
}
