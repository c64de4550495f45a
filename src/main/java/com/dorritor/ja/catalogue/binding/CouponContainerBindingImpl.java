/*
 * Concrete coupon-container binding. The static tables tell mapBindings which slot holds the
 * included header layout and which slots hold the views with ids, and the constructor splits the
 * resulting four-slot array into fields. Invalidation, pending checks, lifecycle ownership and
 * rebinding are all forwarded to the nested header binding. executeBindings only clears the flags
 * and rebinds the header, so no view in this layout is set from a variable here.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dorritor.es.catalogue.R;

public class CouponContainerBindingImpl extends CouponContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots in total: 0 is the root, 1 is the included header, 2 is the list container
        // and 3 is the list. The include is declared under slot 0, so its binding lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
            , new String[] {"view_coupon_list_header"}
            , new int[] {1}
            , new int[] {R.layout.view_coupon_list_header});
        sViewsWithIds = new SparseIntArray();
        // These views have ids but no expressions, so they are mapped to their slots by id.
        sViewsWithIds.put(R.id.couponListContainer, 2);
        sViewsWithIds.put(R.id.couponList, 3);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public CouponContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns the four-slot array indexed as in the static tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CouponContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, and onFieldChange handles slot 0.
        super(bindingComponent, root, 1
            , (com.dorritor.ja.catalogue.binding.SegmentedTextBinding) bindings[1]
            , (android.widget.ListView) bindings[3]
            , (com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared once it is mapped, and setRootTag then stores this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true and lets executeBindings
                // run.
                mDirtyFlags = 0x4L;
        }
        // The header is invalidated as well, so it rebinds together with the container.
        couponListHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header also counts as pending for the container.
        if (couponListHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only id 25 is accepted; any other id returns false so the caller knows the variable
            // does not belong here. A null value for id 25 throws NullPointerException when it is
            // unboxed.
            if (25 == variableId) {
                setPosition(((java.lang.Integer) variable).intValue());
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header gets the same owner, so both bindings observe under one lifecycle.
        couponListHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCouponHeaderChanged((com.dorritor.ja.catalogue.binding.SegmentedTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onCouponHeaderChanged(SegmentedTextBinding CouponHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only field 0 of the header sets bit 0x1 and returns true to ask for a
                    // rebind; any other field id returns false.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before binding, so changes that arrive during the
            // header pass set new bits and cause another rebind.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs the header's pending bindings within this pass.
        executeBindingsOn(couponListHeader);
    }
    /**
     * Every bit starts set, so the binding counts as pending until its first executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
