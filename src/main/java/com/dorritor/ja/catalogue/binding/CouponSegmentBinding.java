/*
 * Binds a two-segment text control: the resources object supplies both labels, and the selected
 * segment index decides which label gets the selected text color. Each setter records what changed
 * as a bit in mDirtyFlags and asks for a rebind. executeBindings later reads and clears those bits
 * under the lock and updates only the views that depend on the changed inputs. Resources is also
 * observed, so a whole-object change notification from it marks the labels dirty again.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

public class CouponSegmentBinding extends SegmentedTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, and the constructor then replaces it through invalidateAll, so
     * the first bind always runs both update blocks.
     */
    private long mDirtyFlags = -1L;
    public CouponSegmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's three bound views into an array indexed by their
        // binding position; there are no included layouts or id-only views, so both lookup tables
        // are null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CouponSegmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observable slot used for resources; array index
        // 1 is the first label, 2 the second and 0 the container.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[0]
            );
        // Clearing the tags removes the markers the layout used to locate these views for binding.
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x4 falls inside both the 0x5 text mask and
                // the 0x6 color mask, so this bit alone forces a full refresh.
                mDirtyFlags = 0x4L;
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
        // An unknown id returns false, so callers can tell that the variable was not applied.
        boolean variableSet = true;
            // Here resources is 60 and selectedSegment is 62.
            if (60 == variableId) {
                setResources((BaseBindingResources) variable);
            }
            else if (62 == variableId) {
                // The cast unboxes through Integer, so a null variable throws NullPointerException
                // and a non-Integer throws ClassCastException.
                setSelectedSegment((int) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the one that setResources registers through updateRegistration.
                return onResourcesChanged((BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(BaseBindingResources Resources, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole object changed; any other property id returns false and
            // triggers no rebind.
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
    public void setSelectedSegment(int SelectedSegment) {
        // The index is stored before the dirty bit is set, so the next executeBindings reads the
        // new value; bit 0x2 touches only the color block.
        this.mSelectedSegment = SelectedSegment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
        // Moves the observer in slot 0 from the old resources object to the new one; a null
        // argument leaves nothing observed.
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
            // Copying and clearing inside the lock means a setter that runs during binding sets
            // fresh bits and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // resources.coupon_segment_ec
        java.lang.String resourcesCouponSegmentEc = null;
        // resources
        BaseBindingResources Resources = mResources;
        // selectedSegment == 0
        boolean selectedSegmentInt0 = false;
        // resources.coupon_segment_store
        java.lang.String resourcesCouponSegmentStore = null;
        // selectedSegment == 1
        boolean selectedSegmentInt1 = false;
        // selectedSegment
        int selectedSegment = mSelectedSegment;
        // selectedSegment == 0 ? segmented_coupon_buttons_text_selected : segmented_coupon_buttons_text
        int innerFirstTextColorSegmentedCouponButtonsTextSelectedSegmentedCouponButtonsText = 0;
        // selectedSegment == 1 ? segmented_coupon_buttons_text_selected : segmented_coupon_buttons_text
        int innerSecondTextColorSegmentedCouponButtonsTextSelectedSegmentedCouponButtonsText = 0;

        // Only the resources bit or the full-refresh bit reaches here. With null resources both
        // strings stay null, and the labels are given null text.
        if ((dirtyFlags & 0x5L) != 0) {

            if (Resources != null) {
                // read resources == null ? null : resources.coupon_segment_store
                resourcesCouponSegmentStore = Resources.coupon_segment_store;
                // read resources == null ? null : resources.coupon_segment_ec
                resourcesCouponSegmentEc = Resources.coupon_segment_ec;
            }
        }
        // A resources-only change (0x1) skips this block, so the colors are not recomputed.
        if ((dirtyFlags & 0x6L) != 0) {

                // read selectedSegment == 0
                selectedSegmentInt0 = (selectedSegment == 0);
                // read selectedSegment == 1
                selectedSegmentInt1 = (selectedSegment == 1);
            if((dirtyFlags & 0x6L) != 0) {
                if(selectedSegmentInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(selectedSegmentInt1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read selectedSegment == 0 ? segmented_coupon_buttons_text_selected : segmented_coupon_buttons_text
                innerFirstTextColorSegmentedCouponButtonsTextSelectedSegmentedCouponButtonsText = ((selectedSegmentInt0) ? (ViewDataBinding.getColorFromResource(firstText, R.color.segmented_coupon_buttons_text_selected)) : (ViewDataBinding.getColorFromResource(firstText, R.color.segmented_coupon_buttons_text)));
                // read selectedSegment == 1 ? segmented_coupon_buttons_text_selected : segmented_coupon_buttons_text
                innerSecondTextColorSegmentedCouponButtonsTextSelectedSegmentedCouponButtonsText = ((selectedSegmentInt1) ? (ViewDataBinding.getColorFromResource(secondText, R.color.segmented_coupon_buttons_text_selected)) : (ViewDataBinding.getColorFromResource(secondText, R.color.segmented_coupon_buttons_text)));
        }
        // This uses the same mask as the read above, so text is written only when resources
        // changed or everything was invalidated; changing only the segment leaves the labels
        // untouched.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.firstText, resourcesCouponSegmentStore);
            TextViewBindingAdapter.setText(this.secondText, resourcesCouponSegmentEc);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.firstText.setTextColor(innerFirstTextColorSegmentedCouponButtonsTextSelectedSegmentedCouponButtonsText);
            this.secondText.setTextColor(innerSecondTextColorSegmentedCouponButtonsTextSelectedSegmentedCouponButtonsText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): resources
        flag 1 (0x2L): selectedSegment
        flag 2 (0x4L): null
        flag 3 (0x8L): selectedSegment == 0 is false
        flag 4 (0x10L): selectedSegment == 0 is true
        flag 5 (0x20L): selectedSegment == 1 is false
        flag 6 (0x40L): selectedSegment == 1 is true
    flag mapping end*/
}
