/*
 * Binds a two-button confirmation dialog to a BaseBindingResources object by copying three unlink
 * strings into the message text and the two buttons. setResources registers the object, sets a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the
 * instance lock, and it writes the texts only when the resources bit or the invalidate-all bit is
 * present.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

public class FragmentAccountSettingsUnlinkBinding extends SimpleDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The button row is found by its id and placed in slot 4, while mapBindings fills slots 0
        // to 3 from binding tags, which gives five slots in all.
        sViewsWithIds.put(R.id.linearLayoutButton, 4);
    }

    /**
     * Bit 0x1 marks a new or changed resources object and bit 0x2 is set by invalidateAll; the
     * starting -1 keeps every bit set until the constructor replaces it with 2.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final RelativeLayout rootLayout;


    public FragmentAccountSettingsUnlinkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }

    private FragmentAccountSettingsUnlinkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (Button) bindings[2], (Button) bindings[3],
                (LinearLayout) bindings[4], (TextView) bindings[1]);
        // Each bound view's tag is reset to null after mapBindings has used it, and setRootTag
        // then records this binding on the root view.
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 drops a pending resources bit, but 0x2 alone still passes the 0x3 test
            // in executeBindings, so all three texts are rewritten anyway.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeResources((BaseBindingResources) object, fieldId);
        }
        return false;
    }

    private boolean onChangeResources(BaseBindingResources Resources, int fieldId) {
        // fieldId 0 is a change to the whole object; a notification for one property returns false
        // and leaves the texts untouched.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
        // Local field 0 is the only observed slot, so changes from this object come back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // 60 is the id for resources here, matching setVariable.
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing in one locked block means a bit set after this point stays in
            // the field for the next pass. Example: after the constructor and setResources the
            // field is 2 | 1 = 3, the copy is 3, the field becomes 0, and 3 & 0x3 is nonzero.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseBindingResources Resources = this.resources;
        java.lang.String accountSettingsUnlinkageDescriptionJA = null;
        java.lang.String accountSettingsUnlinkageOkJA = null;
        java.lang.String accountSettingsUnlinkageCancelJA = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null resources object all three strings stay null and are still written over
            // the earlier text.
            if (Resources != null) {
                // read Resources.account_settings_unlinkage_description
                accountSettingsUnlinkageDescriptionJA = Resources.account_settings_unlinkage_description;
                // read Resources.account_settings_unlinkage_ok
                accountSettingsUnlinkageOkJA = Resources.account_settings_unlinkage_ok;
                // read Resources.account_settings_unlinkage_cancel
                accountSettingsUnlinkageCancelJA = Resources.account_settings_unlinkage_cancel;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.firstButton, accountSettingsUnlinkageCancelJA);
            TextViewBindingAdapter.setText(this.secondButton, accountSettingsUnlinkageOkJA);
            TextViewBindingAdapter.setText(this.messageText, accountSettingsUnlinkageDescriptionJA);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 60 is accepted. Any other id returns false.
        if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
