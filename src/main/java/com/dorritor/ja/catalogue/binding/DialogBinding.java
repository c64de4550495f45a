/*
 * Concrete binding for the dialog layout: it maps five tagged views once, hands four of them to
 * DialogListBinding and keeps the root LinearLayout. With no variables and no observed fields, its
 * dirty flag only records that the single empty bind pass has not yet run.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the selection dialog layout. It has no variables; the dialog fills the views itself.
 */
public class DialogBinding extends DialogListBinding {

    /**
     * Both tables are null, so mapBindings finds the views by their binding tags alone; this
     * layout has no includes and no id-only views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public DialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array: the root at index 0 and the four child views at 1
        // to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices follow the layout tags: 4 close button, 3 list, 2 message, 1 title;
        // localFieldCount is 0 because nothing is observed.
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (ListView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The binding tags that mapBindings read are cleared from each view once it is mapped.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.messageView.setTag(null);
        this.listView.setTag(null);
        this.closeButton.setTag(null);
        // Marks the root view so DataBindingUtil.getBinding can later find this binding from it.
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout has no variable ids, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; no view is touched.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
