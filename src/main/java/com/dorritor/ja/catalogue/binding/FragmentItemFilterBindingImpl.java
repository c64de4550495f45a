/*
 * Concrete binding for the filter options page: the scroll view is the root and the container
 * inside it is found by id. setResources registers the resources object in observed slot 0 and
 * sets bit 0x1, and a whole-object change notification from it sets that bit again, but
 * executeBindings only clears the flags, so neither path updates a view.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

/**
 * Binding for the filter options page: a scroll view around the container the fragment fills.
 * Resources are kept and observed, but no view text depends on them.
 */
public class FragmentItemFilterBindingImpl extends FragmentItemFilterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The container has an id but no binding tag, so it is mapped by that id into index 1 of
        // the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayoutContainer, 1);
    }

    @NonNull
    private final CommonScrollView scrollView;
    @Nullable
    private BaseBindingResources resources;
    private long dirtyFlags = -1L;

    public FragmentItemFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the scroll view at 0 and the container at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentItemFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the single observed slot that resources uses.
        super(bindingComponent, root, 1
                , (CommonScrollView) bindings[0]
                , (LinearLayout) bindings[1]
        );
        this.scrollView = (CommonScrollView) bindings[0];
        this.scrollView.setTag(null);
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
        // 60 is the BR id of resources; any other id returns false.
        if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setResources(@Nullable BaseBindingResources resources) {
        // Moves the change listener from the previous resources object to this one; null only
        // drops the old registration.
        updateRegistration(0, resources);
        this.resources = resources;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is resources; a change only schedules another (empty) pass.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            // Returning true lets the base class schedule the rebind; a notification with any
            // other fieldId returns false and sets no bit.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass touches no view; it only resets the flags so that hasPendingBindings turns
        // false.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
