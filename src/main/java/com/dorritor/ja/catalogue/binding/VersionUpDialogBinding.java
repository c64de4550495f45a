/*
 * Binds the version-up dialog's message and its three button labels from two variables: a
 * BaseBindingResources object, which is observed for changes, and a plain message string. Each
 * setter stores its value, sets its dirty bit, notifies the property id and requests a rebind. A
 * change reported by the observed resources object sets the same bit as its setter.
 * executeBindings takes and clears the flags under the lock. It then writes the labels when
 * resources or a full invalidation is pending, and the message when message or a full invalidation
 * is pending.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.ja.catalogue.BaseBindingResources;

/**
 * Binds the manual version-up dialog: the message and the update, close and skip labels. Bit 0x1
 * is resources, 0x2 is message and 0x4 is a full invalidation.
 */
public class VersionUpDialogBinding extends ButtonDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Every bit is set at first, so the binding counts as pending until invalidateAll narrows it
     * to 0x4.
     */
    private long dirtyFlags = -1L;

    public VersionUpDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps five views: index 0 is the root LinearLayout, 1 the message text, and 2 to 4 the
        // update, close and skip buttons, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private VersionUpDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: resources is observed as field 0.
        super(bindingComponent, root, 1
                , (Button) bindings[2]
                , (Button) bindings[3]
                , (Button) bindings[4]
                , (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tags that mapBindings used to find each view.
        this.messageText.setTag(null);
        this.updateButton.setTag(null);
        this.closeButton.setTag(null);
        this.skipButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone is enough for a full pass, because both masks in executeBindings include
            // it.
            dirtyFlags = 0x4L;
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
        // 60 is resources and 47 is message; any other id returns false.
        if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        } else if (47 == variableId) {
            setMessage((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setResources(@Nullable BaseBindingResources resources) {
        // Moves the observation in field 0 to the new object, so that later changes to it reach
        // onFieldChange and set bit 0x1.
        updateRegistration(0, resources);
        this.resources = resources;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setMessage(@Nullable String message) {
        this.message = message;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeResources((BaseBindingResources) object, fieldId);
        }
        return false;
    }

    private boolean onChangeResources(BaseBindingResources resources, int fieldId) {
        // Field id 0 means the object reported that all its properties changed; a change to a
        // single property is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets bits that stay for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseBindingResources resources = this.resources;
        String message = this.message;
        String okText = null;
        String noText = null;
        String skipText = null;

        // 0x5 is resources or a full invalidation; for example, flags of 0x2 from setMessage alone
        // skip this block and only rewrite the message.
        if ((dirtyFlags & 0x5L) != 0) {
            // Null resources leaves the three labels null, which clears the buttons.
            if (resources != null) {
                okText = resources.any_versionup_dialog_ok;
                noText = resources.any_versionup_dialog_no;
                skipText = resources.any_versionup_dialog_skip;
            }
            TextViewBindingAdapter.setText(this.updateButton, okText);
            TextViewBindingAdapter.setText(this.closeButton, noText);
            TextViewBindingAdapter.setText(this.skipButton, skipText);
        }
        // 0x6 is message or a full invalidation.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, message);
        }
    }
}
