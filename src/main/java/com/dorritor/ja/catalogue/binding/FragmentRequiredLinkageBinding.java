/*
 * Binds a layout with a button and an error text whose strings both come from one resources
 * object. setResources stores the object, observes it, sets bit 0x1 and asks for a rebind;
 * executeBindings later copies and clears the bits and writes both texts. Bit 0x2 from
 * invalidateAll is also in the 0x3 mask, so the first pass after construction writes them even if
 * no resources were set, and in that case both texts are null.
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

public class FragmentRequiredLinkageBinding extends AbstractAgreementBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the relative layout has no binding tag and is placed at slot 3 by id; slots 0 to 2
        // are found through tags.
        sViewsWithIds.put(R.id.relativeLayout, 3);
    }

    public FragmentRequiredLinkageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, indices 0 to 3, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentRequiredLinkageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the resources object; slot 0 is the root frame.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.disagreeButton.setTag(null);
        this.contentFrame.setTag(null);
        this.errorText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 0x2 alone satisfies every mask in
                // executeBindings.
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
        // Variable id 60 is the only one this layout accepts; any other id returns false.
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
        // Registers the new object at local field 0, so a whole-object change it reports reaches
        // onFieldChange and sets bit 0x1 again.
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
        synchronized(this) {
            // Reading and clearing the bits under the lock means a setter called during this pass
            // marks bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String resourcesMessageLinkage = null;
        java.lang.String resourcesCouponNoLinkageText = null;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;

        // With null resources both strings stay null, so the texts are cleared rather than kept.
        if ((dirtyFlags & 0x3L) != 0) {
                if (resources != null) {
                    resourcesMessageLinkage = resources.message_linkage;
                    resourcesCouponNoLinkageText = resources.coupon_no_linkage_text;
                }
        }
        // Both views depend on the same inputs, so one mask guards both writes.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.disagreeButton, resourcesMessageLinkage);
            TextViewBindingAdapter.setText(this.errorText, resourcesCouponNoLinkageText);
        }
    }
    // dirty flags: 0x1 resources, 0x2 everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
