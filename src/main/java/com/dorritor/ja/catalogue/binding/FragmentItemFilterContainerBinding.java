/*
 * Binds a filter container whose two buttons show cancel and confirm labels taken from one
 * observed resources object. setResources registers the object in observable slot 0, marks bit 0x1
 * and requests a rebind. A whole-object change notification from that object marks the same bit
 * through onFieldChange. executeBindings takes and clears the dirty bits under the lock, and on
 * bit 0x1 or the full-refresh bit 0x2 it writes both labels at once.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

public class FragmentItemFilterContainerBinding extends ButtonPairBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The replacement frame and the button row are reached by id only, at positions 3 and 4;
        // the root is at 0 and the two buttons are at 1 and 2.
        sViewsWithIds.put(R.id.replaceContents, 3);
        sViewsWithIds.put(R.id.linearLayoutButton, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;
    public FragmentItemFilterContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentItemFilterContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (LinearLayout) bindings[4]
            , (FrameLayout) bindings[3]
            );
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        // Assigned after super because this field belongs to this class, not the base.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask checked in executeBindings, so both labels are
                // rewritten.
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
            // The variable id is 60, so setVariable returns false for any other id.
            if (60 == variableId) {
                setResources((BaseBindingResources) variable);
            }
            else {
                // An unmatched id leaves the bound resources unchanged.
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onResourcesChanged((BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(BaseBindingResources Resources, int fieldId) {
        switch (fieldId) {
            // Only field id 0, a whole-object change, marks the labels dirty; other ids return
            // false.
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
    public void setResources(@Nullable BaseBindingResources Resources) {
        // Registers the new object in slot 0 and drops the observer on the previous one.
        updateRegistration(0, Resources);
        this.mResources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy is taken and cleared under the lock, so bits set during the pass trigger a
            // new rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // resources
        BaseBindingResources Resources = mResources;
        // resources == null ? null : resources.message_cancel
        java.lang.String ResourcesMessageCancel = null;
        // resources == null ? null : resources.common_message_confirm
        java.lang.String ResourcesCommonMessageConfirm = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // If resources is null, both strings stay null and the buttons get null text.
            if (Resources != null) {
                // read resources == null ? null : resources.message_cancel
                ResourcesMessageCancel = Resources.message_cancel;
                // read resources == null ? null : resources.common_message_confirm
                ResourcesCommonMessageConfirm = Resources.common_message_confirm;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // firstButton gets the cancel label and secondButton the confirm label.
            TextViewBindingAdapter.setText(this.firstButton, ResourcesMessageCancel);
            TextViewBindingAdapter.setText(this.secondButton, ResourcesCommonMessageConfirm);
        }
    }
    /* flag mapping
        flag 0 (0x1L): resources
        flag 1 (0x2L): null
    flag mapping end*/
}
