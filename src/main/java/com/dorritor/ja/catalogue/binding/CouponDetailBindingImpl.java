/*
 * Binds a coupon view model and a set of label strings to a coupon detail layout. The setters and
 * the observed property changes record pending work as bits in mDirtyFlags and request a rebind.
 * executeBindings later takes those bits, reads only the coupon and resource values they call for,
 * and writes texts and visibilities to the affected views. Two observables are registered, the
 * coupon in slot 0 and the resources in slot 1. onFieldChange maps each reported field id to its
 * own bit, so one property change refreshes just the views that depend on it. Bit 0x200 means
 * everything must be rebound.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;

public class CouponDetailBindingImpl extends CouponDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedViews = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 12);
        sViewsWithIds.put(com.dorritor.es.catalogue.R.id.couponImageFrame, 13);
        sViewsWithIds.put(com.dorritor.es.catalogue.R.id.coupon_image, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Container whose visibility follows whether a coupon is set: INVISIBLE with no coupon,
     * VISIBLE otherwise.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Shown together with couponCheck and mboundView2 when the coupon's usage is exhausted, and
     * GONE otherwise.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.view.View mboundView2;
    /**
     * Gets the opposite visibility of the used-state views: GONE when the coupon is exhausted,
     * VISIBLE otherwise.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    /**
     * Shows the raw expiration date, with no label in front of it.
     */
    @NonNull
    private final android.widget.TextView mboundView7;

    /**
     * mapBindings walks the root and fills a 15-slot array. Slots 0 to 11 come from tagged views
     * and slots 12 to 14 from the id table. The private constructor then casts each slot into a
     * typed field.
     */
    public CouponDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludedViews, sViewsWithIds));
    }
    private CouponDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots used with updateRegistration, one for the coupon
        // and one for the resources. The casts must follow the base constructor's parameter order;
        // for example, slot 9 becomes termsOfUse and slot 11 becomes couponStatus.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ScrollView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // Clears the tags that were used to locate these views during mapping.
        this.termsOfUse.setTag(null);
        this.dateUsed.setTag(null);
        this.storeLimitation.setTag(null);
        this.couponCheck.setTag(null);
        this.expiryLabel.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.couponStatus.setTag(null);
        // Links the root view to this binding so the binding can be found from the view later.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing them in. 0x200 is part of every
                // view-updating mask in executeBindings, so this bit alone forces all the reads
                // and writes.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the all-ones starting value, means a rebind is still
            // owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 9, 60 and 11 belong to this layout. Any other id returns false without changing
        // state.
        boolean variableSet = true;
        if (9 == variableId) {
            setCoupon((com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel) variable);
        }
        else if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else if (11 == variableId) {
            setPosition(((java.lang.Integer) variable).intValue());
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCoupon(@Nullable com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel Coupon) {
        // Registers the new coupon in observable slot 0, replacing any earlier one. Its property
        // changes then arrive through onFieldChange with localFieldId 0.
        updateRegistration(0, Coupon);
        this.coupon = Coupon;
        synchronized(this) {
            // Bit 0x1 is in every coupon-dependent mask. For example, mask 0x201 covers the
            // container visibility and mask 0x221 covers the expiration date.
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under variable id 9, then schedules the rebind.
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Follows the same pattern with slot 1 and bit 0x2. That bit reaches the label texts
        // (masks 0x202, 0x243, 0x283, 0x303) and the status text (0x21b), but none of the
        // visibilities.
        updateRegistration(1, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setPosition(int position) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was given to updateRegistration, and fieldId is the
        // property id the observable reported. Returning true tells the base class to schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCoupon((com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel) object, fieldId);
            case 1 :
                return onChangeResources((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCoupon(com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel Coupon, int fieldId) {
        // Field id 0 means the coupon reported a change of all its properties, so the same bit as
        // setCoupon is set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // An unknown id leaves the flags untouched and returns false, so no rebind follows.
        return false;
    }
    private boolean onChangeResources(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
        // For resources, only a whole-object change is tracked, and any other property id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are being written therefore sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel coupon = this.coupon;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
        boolean couponUsageExhausted = false;
        int couponNullVisibility = 0;
        int usedVisibility = 0;
        int unusedVisibility = 0;
        java.lang.String couponUsedDate = null;
        java.lang.String couponTermsOfUse = null;
        java.lang.String couponStoreLimitation = null;
        java.lang.String couponExpirationDate = null;
        java.lang.String storeLimitationText = null;
        java.lang.String expirationLabelText = null;
        java.lang.String dateUsedText = null;
        java.lang.String termsOfUseText = null;
        java.lang.String couponName = null;
        java.lang.String thisCouponIsUsed = null;
        java.lang.String statusText = null;

        // 0x3fb covers every input bit except 0x4.
        if ((dirtyFlags & 0x3fbL) != 0) {

                // With no coupon, the container becomes INVISIBLE, so it keeps its space instead
                // of collapsing.
                if ((dirtyFlags & 0x201L) != 0) {
                        // read coupon == null
                        boolean couponNull = coupon == null;
                    if(couponNull) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                        // read coupon == null ? View.INVISIBLE : View.VISIBLE
                        couponNullVisibility = ((couponNull) ? (View.INVISIBLE) : (View.VISIBLE));
                }
                if ((dirtyFlags & 0x21bL) != 0) {

                        // With no coupon, usageExhausted stays false. The unused-state views then
                        // show, and the status falls back to the coupon name, which is null.
                        if (coupon != null) {
                            // read coupon.usageExhausted
                            couponUsageExhausted = coupon.isUsageExhausted();
                        }
                    if((dirtyFlags & 0x209L) != 0) {
                        if(couponUsageExhausted) {
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    // Bit 0x8000 or 0x4000 records which status source is needed. Further down,
                    // this means only the used message or only the coupon name is read.
                    if(couponUsageExhausted) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                    if((dirtyFlags & 0x209L) != 0) {
                            // read coupon.usageExhausted ? View.VISIBLE : View.GONE
                            usedVisibility = ((couponUsageExhausted) ? (View.VISIBLE) : (View.GONE));
                            // read coupon.usageExhausted ? View.GONE : View.VISIBLE
                            unusedVisibility = ((couponUsageExhausted) ? (View.GONE) : (View.VISIBLE));
                    }
                }
                // Each getter runs only when its own bit, the coupon bit or the all bit is set.
                // Most of these masks also include the resources bit because their combined label
                // strings are rebuilt when either side changes. The expiration date (0x221) is
                // shown raw, so resources are left out of its mask.
                if ((dirtyFlags & 0x303L) != 0) {

                        if (coupon != null) {
                            // read coupon.usedDate
                            couponUsedDate = coupon.getUsedDate();
                        }
                }
                if ((dirtyFlags & 0x283L) != 0) {

                        if (coupon != null) {
                            // read coupon.termsOfUse
                            couponTermsOfUse = coupon.getTermsOfUse();
                        }
                }
                if ((dirtyFlags & 0x243L) != 0) {

                        if (coupon != null) {
                            // read coupon.storeLimitation
                            couponStoreLimitation = coupon.getStoreLimitation();
                        }
                }
                if ((dirtyFlags & 0x221L) != 0) {

                        if (coupon != null) {
                            // read coupon.expirationDate
                            couponExpirationDate = coupon.getExpirationDate();
                        }
                }
        }
        // 0x3c3 is the union of the four resource-label masks below.
        if ((dirtyFlags & 0x3c3L) != 0) {

                // Java string concatenation turns a null label or a null value into the text
                // "null". For example, with no resources and a limitation of "A", the result is
                // "null\nA".
                if ((dirtyFlags & 0x243L) != 0) {
                        // read resources.coupon_label_for_store_limitation + "\n" + coupon.storeLimitation
                        storeLimitationText = (resources != null ? resources.coupon_label_for_store_limitation : null) + "\n" + couponStoreLimitation;
                }
                if ((dirtyFlags & 0x202L) != 0) {

                        if (resources != null) {
                            // read resources.coupon_label_for_expiration
                            expirationLabelText = resources.coupon_label_for_expiration;
                        }
                }
                // The used-date label and the date are joined with no separator, unlike the
                // newline used for terms of use and store limitation.
                if ((dirtyFlags & 0x303L) != 0) {
                        // read resources.coupon_label_for_date_used + coupon.usedDate
                        dateUsedText = (resources != null ? resources.coupon_label_for_date_used : null) + couponUsedDate;
                }
                if ((dirtyFlags & 0x283L) != 0) {
                        // read resources.coupon_label_for_terms_of_use + "\n" + coupon.termsOfUse
                        termsOfUseText = (resources != null ? resources.coupon_label_for_terms_of_use : null) + "\n" + couponTermsOfUse;
                }
        }
        // Bit 0x4000 is set only when the coupon is not exhausted, so the name is read only in
        // that case. Bit 0x8000 below works the same way for the used message.
        if ((dirtyFlags & 0x4000L) != 0) {

                if (coupon != null) {
                    // read coupon.name
                    couponName = coupon.getName();
                }
        }
        if ((dirtyFlags & 0x8000L) != 0) {

                if (resources != null) {
                    // read resources.coupon_this_coupon_is_used
                    thisCouponIsUsed = resources.coupon_this_coupon_is_used;
                }
        }
        // Picks the used message when the coupon is exhausted, and the coupon name otherwise.
        if ((dirtyFlags & 0x21bL) != 0) {
                // read coupon.usageExhausted ? resources.coupon_this_coupon_is_used : coupon.name
                statusText = ((couponUsageExhausted) ? (thisCouponIsUsed) : (couponName));
        }
        if ((dirtyFlags & 0x283L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsOfUse, termsOfUseText);
        }
        // The status text is written into the view held as dateUsed.
        if ((dirtyFlags & 0x21bL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateUsed, statusText);
        }
        if ((dirtyFlags & 0x243L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeLimitation, storeLimitationText);
        }
        // The three used-state views and mboundView5 always receive opposite values of VISIBLE and
        // GONE, so exactly one group is shown.
        if ((dirtyFlags & 0x209L) != 0) {

            this.couponCheck.setVisibility(usedVisibility);
            this.mboundView10.setVisibility(usedVisibility);
            this.mboundView2.setVisibility(usedVisibility);
            this.mboundView5.setVisibility(unusedVisibility);
        }
        if ((dirtyFlags & 0x202L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expiryLabel, expirationLabelText);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            this.mboundView1.setVisibility(couponNullVisibility);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, couponExpirationDate);
        }
        // The label plus used date is written into the view held as couponStatus.
        if ((dirtyFlags & 0x303L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.couponStatus, dateUsedText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
