/*
 * Binds a banner with a message and two buttons from three string variables. Each setter stores
 * its string, sets its own bit in mDirtyFlags and asks for a rebind. executeBindings takes and
 * clears the bits under the lock and writes each text only when its own bit or the invalidate-all
 * bit is set. Changing one string therefore leaves the other two views untouched, and with no
 * observed fields only these setters or invalidateAll change what is shown.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;

public class ViewCheckInBannerBinding extends ButtonPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The linear layout has an id but no expression; mapBindings still places it at index 4 of
        // the five-slot array for the super constructor.
        sViewsWithIds.put(R.id.linearLayout, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ViewCheckInBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewCheckInBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 and 3 are the two buttons, 4 the linear layout and 1 the text view. Local field
        // count 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x8, which all three masks in executeBindings include, so the next pass writes
     * all three texts.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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

    /**
     * Ids 50, 56 and 47 match the ids the primary, secondary and message setters pass to
     * notifyPropertyChanged. Any other id returns false, and a non-String value fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (50 == variableId) {
            setPrimaryLabel((java.lang.String) variable);
        }
        else if (56 == variableId) {
            setSecondaryLabel((java.lang.String) variable);
        }
        else if (47 == variableId) {
            setMessageText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setMessageText(@Nullable java.lang.String messageText) {
        this.mMessageText = messageText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setPrimaryLabel(@Nullable java.lang.String primaryLabel) {
        this.mPrimaryLabel = primaryLabel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setSecondaryLabel(@Nullable java.lang.String secondaryLabel) {
        this.mSecondaryLabel = secondaryLabel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    /**
     * Snapshot and clear under the lock, so a setter that runs during this pass sets its bit again
     * and is picked up by the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String primaryLabel = mPrimaryLabel;
        java.lang.String secondaryLabel = mSecondaryLabel;
        java.lang.String messageText = mMessageText;

        // Mask 0x9 is primaryLabel or invalidate-all, 0xa is secondaryLabel or invalidate-all, and
        // 0xc is messageText or invalidate-all. Example: after setSecondaryLabel alone the
        // snapshot is 0x2, so only the 0xa test passes and only the secondary button is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.primaryButton, primaryLabel);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.secondaryButton, secondaryLabel);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.messageView, messageText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): primaryLabel
        flag 1 (0x2L): secondaryLabel
        flag 2 (0x4L): messageText
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
