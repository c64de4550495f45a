/*
 * Binds the account deletion screen's texts from one resources object: the checkbox, the terms
 * text, the action button and the status text each get one resource string. setResources registers
 * the object for observation, marks bit 0x1 and requests a rebind. executeBindings copies and
 * clears the dirty bits, reads the four strings and writes them together. The image, progress bar
 * and two linear layouts are only located and handed to the base class.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

public class FragmentAccountSettingsDeleteBinding extends CheckboxProgressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These ids have no binding expressions, so mapBindings finds them by id and stores them
        // at positions 5 to 8. Positions 0 to 4 hold the frame, status text, terms text, checkbox
        // and button.
        sViewsWithIds.put(R.id.linearLayoutDescription, 5);
        sViewsWithIds.put(R.id.accountDeleteImage, 6);
        sViewsWithIds.put(R.id.linearLayoutButton, 7);
        sViewsWithIds.put(R.id.marker_progress, 8);
    }

    private long mDirtyFlags = -1L;
    public FragmentAccountSettingsDeleteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: positions 0 to 4 come from binding tags, and 5 to 8 come from the id table
        // above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAccountSettingsDeleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor, not the array order, so each cast must
        // keep its own index; swapping two indices would give a field the wrong view or fail the
        // cast.
        super(bindingComponent, root, 1
            , (CheckBox) bindings[3]
            , (ImageView) bindings[6]
            , (TextView) bindings[2]
            , (Button) bindings[4]
            , (FrameLayout) bindings[0]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[5]
            , (ProgressBar) bindings[8]
            , (TextView) bindings[1]
            );
        // Clears the binding markers on the five views that have expressions.
        this.checkBox.setTag(null);
        this.textView.setTag(null);
        this.actionButton.setTag(null);
        this.frame.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is inside the 0x3 mask, so a full refresh rewrites all four texts.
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
            // 60 is the id for resources, as in every binding of this module.
            if (60 == variableId) {
                setResources((BaseBindingResources) variable);
            }
            else {
                // Any other id leaves the current resources in place.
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
            // Field id 0 is a whole-object change; notifications for single properties are ignored
            // and cause no rebind.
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
        // Moves the observer in slot 0 to the new object, so later whole-object changes on it
        // reach onResourcesChanged.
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
            // Taking and zeroing the bits together under the lock keeps any change made during
            // this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // resources
        BaseBindingResources Resources = mResources;
        // resources == null ? null : resources.account_delete_description
        java.lang.String ResourcesAccountDeleteDescription = null;
        // resources.account_delete_withdrawal_terms_agree
        java.lang.String ResourcesAccountDeleteWithdrawalTermsAgree = null;
        // resources.account_delete_withdraw
        java.lang.String ResourcesAccountDeleteWithdraw = null;
        // resources.account_delete_withdrawal_terms
        java.lang.String ResourcesAccountDeleteWithdrawalTerms = null;

        // If resources is null, all four strings stay null and are written as null, which empties
        // the texts.
        if ((dirtyFlags & 0x3L) != 0) {

            if (Resources != null) {
                // read resources == null ? null : resources.account_delete_description
                ResourcesAccountDeleteDescription = Resources.account_delete_description;
                // read resources.account_delete_withdrawal_terms_agree
                ResourcesAccountDeleteWithdrawalTermsAgree = Resources.account_delete_withdrawal_terms_agree;
                // read resources.account_delete_withdraw
                ResourcesAccountDeleteWithdraw = Resources.account_delete_withdraw;
                // read resources.account_delete_withdrawal_terms
                ResourcesAccountDeleteWithdrawalTerms = Resources.account_delete_withdrawal_terms;
            }
        }
        // Both checks use 0x3, so reading and writing always happen together; with no bit set,
        // neither block runs and no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {

            // CheckBox and Button extend TextView, so the same adapter writes their labels. It
            // also skips the write when the text is unchanged.
            TextViewBindingAdapter.setText(this.checkBox, ResourcesAccountDeleteWithdrawalTermsAgree);
            TextViewBindingAdapter.setText(this.textView, ResourcesAccountDeleteWithdrawalTerms);
            TextViewBindingAdapter.setText(this.actionButton, ResourcesAccountDeleteWithdraw);
            TextViewBindingAdapter.setText(this.statusText, ResourcesAccountDeleteDescription);
        }
    }
    /* flag mapping
        flag 0 (0x1L): resources
        flag 1 (0x2L): null
    flag mapping end*/
}
