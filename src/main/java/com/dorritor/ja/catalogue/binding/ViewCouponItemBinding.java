/*
 * Binds one coupon row: period text, name, a status label, a badge shown only at position 1, an
 * arrow, a divider and the row background. Its inputs are the list position, a coupon model, a
 * status model and localized strings. Setters and change callbacks set bits in mDirtyFlags: 0x1
 * coupon, 0x2 status, 0x4 resources, 0x8 position, 0x10 selected, 0x20 usage exhausted, 0x40 name,
 * 0x80 period, 0x100 usable and 0x200 full. executeBindings snapshots and clears these bits, then
 * adds higher bits for the branch each boolean takes, so later steps read only what that branch
 * needs.
 */
package com.dorritor.ja.catalogue.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.axes.coupon.BaseCouponViewModel;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel;

public class ViewCouponItemBinding extends CouponItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the image frame and image, slots 7 and 8, are found by id; slots 0 to 6 are the
        // bound views.
        sViewsWithIds.put(R.id.couponImageFrame, 7);
        sViewsWithIds.put(R.id.couponImage, 8);
    }

    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ViewCouponItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViewCouponItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: 0 coupon, 1 status and 2 resources, matching the cases in
        // onFieldChange; the position is a plain int and is never registered.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[6]
            );
        this.titleText.setTag(null);
        this.priceText.setTag(null);
        this.statusText.setTag(null);
        this.badgeFrame.setTag(null);
        this.arrowImage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.dividerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is part of every mask tested in executeBindings, so the first pass runs
                // each branch.
                mDirtyFlags = 0x200L;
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
            if (43 == variableId) {
                // A null variable for this id throws NullPointerException when unboxed to int.
                setPosition((int) variable);
            }
            else if (9 == variableId) {
                setCouponItem((CouponViewModel) variable);
            }
            else if (64 == variableId) {
                setCouponStatus((BaseCouponViewModel) variable);
            }
            else if (60 == variableId) {
                setResources((BaseBindingResources) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setPosition(int Position) {
        // There is no updateRegistration because an int cannot notify changes; bit 0x8 drives the
        // badge and the background.
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
        updateRegistration(2, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setCouponItem(@Nullable CouponViewModel CouponItem) {
        updateRegistration(0, CouponItem);
        this.couponItem = CouponItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setCouponStatus(@Nullable BaseCouponViewModel CouponStatus) {
        updateRegistration(1, CouponStatus);
        this.couponStatus = CouponStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCouponItem((CouponViewModel) object, fieldId);
            case 1 :
                return onChangeCouponStatus((BaseCouponViewModel) object, fieldId);
            case 2 :
                return onChangeResources((BaseBindingResources) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 marks the whole coupon as changed; each listed property id sets only its own bit,
     * and any other id returns false with no rebind.
     */
    private boolean onChangeCouponItem(CouponViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // selection state
        else if (fieldId == 63) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // usage exhausted
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // name
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // period text
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCouponStatus(BaseCouponViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // usable
        else if (fieldId == 45) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeResources(BaseBindingResources object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int position = this.position;
        CouponViewModel couponItem = this.couponItem;
        BaseCouponViewModel couponStatus = this.couponStatus;
        BaseBindingResources resources_ = this.resources;

        boolean positionIsFirst = false;
        int badgeVisibility = 0;
        if ((dirtyFlags & 0x219L) != 0) {
                // Only position 1 counts as first; position 0 or 2, for example, hides the badge
                // and gives the white background.
                positionIsFirst = position == 1;
                if ((dirtyFlags & 0x219L) != 0) {
                    // Bit 0x80000 (first) or 0x40000 records the branch taken; 0x80000 later
                    // causes isSelected to be read for the background.
                    dirtyFlags |= positionIsFirst ? 0x80000L : 0x40000L;
                }
                if ((dirtyFlags & 0x208L) != 0) {
                    if ((dirtyFlags & 0x208L) != 0) {
                        dirtyFlags |= positionIsFirst ? 0x8000L : 0x4000L;
                    }
                    badgeVisibility = positionIsFirst ? View.VISIBLE : View.GONE;
                }
        }

        java.lang.String couponItemName = null;
        boolean couponItemUsageExhausted = false;
        int arrowVisibility = 0;
        java.lang.String couponItemPeriodText = null;
        if ((dirtyFlags & 0x2f5L) != 0) {
                if ((dirtyFlags & 0x241L) != 0 && couponItem != null) {
                    couponItemName = couponItem.getName();
                }
                // Reads the usage-exhausted flag, which is false for a null coupon, and records
                // the branch: 0x800 if exhausted, 0x400 if not; 0x400 later forces isSelected and
                // a select or deselect string to be read.
                if ((dirtyFlags & 0x235L) != 0) {
                    if (couponItem != null) {
                        couponItemUsageExhausted = couponItem.isUsageExhausted();
                    }
                    if ((dirtyFlags & 0x235L) != 0) {
                        dirtyFlags |= couponItemUsageExhausted ? 0x800L : 0x400L;
                    }
                    if ((dirtyFlags & 0x221L) != 0) {
                        dirtyFlags |= couponItemUsageExhausted ? 0x800000L : 0x400000L;
                    }
                    // The arrow is written only under 0x221, where this gives GONE for a coupon
                    // that is not exhausted and VISIBLE for an exhausted one; outside that mask
                    // the value is not applied.
                    arrowVisibility = ((dirtyFlags & 0x221L) != 0 && !couponItemUsageExhausted) ? View.GONE : View.VISIBLE;
                }
                if ((dirtyFlags & 0x281L) != 0 && couponItem != null) {
                    couponItemPeriodText = couponItem.getPeriodText();
                }
        }

        int dividerVisibility = 0;
        if ((dirtyFlags & 0x302L) != 0) {
                // A null status counts as not usable, so the divider is GONE.
                boolean couponStatusIsUsable = couponStatus != null ? couponStatus.isUsable() : false;
                if ((dirtyFlags & 0x302L) != 0) {
                    dirtyFlags |= couponStatusIsUsable ? 0x2000L : 0x1000L;
                }
                dividerVisibility = couponStatusIsUsable ? View.VISIBLE : View.GONE;
        }

        boolean couponItemSelected = false;
        // isSelected is needed either for the status label (branch 0x400, not exhausted) or for
        // the background (0x80000, first position); otherwise it stays false and is never called.
        if ((dirtyFlags & 0x80400L) != 0) {
                if (couponItem != null) {
                    couponItemSelected = couponItem.isSelected();
                }
                if ((dirtyFlags & 0x400L) != 0) {
                    // 0x20000 (selected) or 0x10000 (not selected) picks which resource string is
                    // read next; these bits are set only on the not-exhausted branch.
                    dirtyFlags |= couponItemSelected ? 0x20000L : 0x10000L;
                }
        }

        Drawable background = null;
        if ((dirtyFlags & 0x219L) != 0) {
                // highlighted only when the first position is selected
                boolean highlighted = positionIsFirst ? couponItemSelected : false;
                if ((dirtyFlags & 0x219L) != 0) {
                    dirtyFlags |= highlighted ? 0x200000L : 0x100000L;
                }
                // Position 1 with a selected coupon gives the pink drawable; position 1
                // unselected, or any other position, gives the white one.
                background = getDrawableFromResource(this.mboundView0,
                        highlighted ? R.drawable.background_selectable_item_pink : R.drawable.background_selectable_item_white);
        }

        java.lang.String resourcesStringCouponDeselect = null;
        java.lang.String resourcesStringCouponSelect = null;
        // Only the one string the label needs is read: the deselect text for a selected coupon and
        // the select text otherwise; null resources leave it null.
        if ((dirtyFlags & 0x30000L) != 0) {
                if ((dirtyFlags & 0x20000L) != 0 && resources_ != null) {
                    resourcesStringCouponDeselect = resources_.coupon_deselect;
                }
                if ((dirtyFlags & 0x10000L) != 0 && resources_ != null) {
                    resourcesStringCouponSelect = resources_.coupon_select;
                }
        }

        java.lang.String statusLabel = null;
        if ((dirtyFlags & 0x400L) != 0) {
                // Worked case: a coupon that is not exhausted and is selected sets 0x400 and then
                // 0x20000, so the label becomes the coupon_deselect string.
                statusLabel = couponItemSelected ? resourcesStringCouponDeselect : resourcesStringCouponSelect;
        }
        // An exhausted coupon shows "-" instead of any select text, and since 0x400 is then unset,
        // neither string was read; when 0x235 is clear the label is nulled, matching statusText
        // being written only under that mask.
        if ((dirtyFlags & 0x235L) != 0) {
                if (couponItemUsageExhausted) {
                    statusLabel = "-";
                }
        } else {
                statusLabel = null;
        }

        if ((dirtyFlags & 0x281L) != 0) {
                // titleText takes the period text and priceText takes the name, each rebound on
                // its own property bit, on the coupon bit or on a full rebind.
                TextViewBindingAdapter.setText(this.titleText, couponItemPeriodText);
        }
        if ((dirtyFlags & 0x241L) != 0) {
                TextViewBindingAdapter.setText(this.priceText, couponItemName);
        }
        if ((dirtyFlags & 0x235L) != 0) {
                TextViewBindingAdapter.setText(this.statusText, statusLabel);
        }
        if ((dirtyFlags & 0x208L) != 0) {
                this.badgeFrame.setVisibility(badgeVisibility);
        }
        if ((dirtyFlags & 0x221L) != 0) {
                this.arrowImage.setVisibility(arrowVisibility);
        }
        if ((dirtyFlags & 0x219L) != 0) {
                ViewBindingAdapter.setBackground(this.mboundView0, background);
        }
        if ((dirtyFlags & 0x302L) != 0) {
                this.dividerView.setVisibility(dividerVisibility);
        }
    }

}
