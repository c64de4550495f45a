/*
 * Looks up the views of a store information row and exposes them through its base type without
 * binding any data. Every child view is found by id into slots 1 to 10, and the root goes into
 * slot 0. There are no bindable variables and no observable slots, so executeBindings only clears
 * the dirty flags.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;

public class StoreInfoBindingImpl extends StoreInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedViews = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The id lookup fills slots 1 to 10 of the mapped array. The private constructor casts
        // each slot in the base class's parameter order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.storeTitleWrapper, 1);
        sViewsWithIds.put(R.id.imageViewUniqloLogoIcon, 2);
        sViewsWithIds.put(R.id.textViewStoreName, 3);
        sViewsWithIds.put(R.id.textStoreOpenTime, 4);
        sViewsWithIds.put(R.id.textStoreHolidayTime, 5);
        sViewsWithIds.put(R.id.textStoreOpenHours, 6);
        sViewsWithIds.put(R.id.textStoreCategoryLabel, 7);
        sViewsWithIds.put(R.id.textViewStoreDistance, 8);
        sViewsWithIds.put(R.id.rightArrow, 9);
        sViewsWithIds.put(R.id.imageViewLeftIcon, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public StoreInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludedViews, sViewsWithIds));
    }
    private StoreInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, because nothing here is registered for change notification.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Only the root carried a binding tag; the other views are found by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag used, and it just marks a pass as pending.
                mDirtyFlags = 0x1L;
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
        // There are no variables to store, and the method returns true for every id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to the views. Clearing the flags makes hasPendingBindings report
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
