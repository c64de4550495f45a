/*
 * Wraps the settings page views: a scroll view at the root and a linear container inside it, both
 * exposed by the base class. With no variables and no observed objects, each bind pass does
 * nothing but clear the dirty flag that invalidateAll sets.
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
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

/**
 * Binding for the settings page: a scroll view around the list the presenter fills. It has no
 * variables.
 */
public class FragmentSettingsContainerBindingImpl extends FragmentSettingsContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The container has an id and no binding expression, so mapBindings puts it in slot 1
        // through this id table.
        sViewsWithIds.put(R.id.linearLayoutContainer, 1);
    }

    private long dirtyFlags = -1L;

    public FragmentSettingsContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root scroll view at 0 and the container at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentSettingsContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, since no observable is registered. The casts require a
        // CommonScrollView at the root and a LinearLayout under the listed id.
        super(bindingComponent, root, 0
                , (CommonScrollView) bindings[0]
                , (LinearLayout) bindings[1]
        );
        this.scrollView.setTag(null);
        // Ties this binding to the root so it can later be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This layout has no variables: 0x1 only asks for one (empty) bind pass.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between an invalidateAll and the bind pass that follows it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids exist for this layout, so every call reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flag to 0 is the whole pass; no view is written.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
