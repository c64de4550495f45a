/*
 * Keeps a coupon and member view tree in step with four inputs: a resources object of strings, a
 * guest-mode flag, a loading flag and a title resource number. Each setter stores its value, ORs
 * one input bit into mDirtyFlags and requests a rebind. executeBindings then takes and clears that
 * mask under the instance lock and recomputes only the texts and visibilities whose masks it
 * touches. Derived bits such as 0x20 or 0x4000 exist only in the local copy inside
 * executeBindings, where they choose which resource strings are read. Change notifications from
 * the resources object reach the same path through onFieldChange.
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

public class CouponMemberBinding extends AbstractMemberIdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views listed here are found by view id rather than by binding tag. Their slots, 7 and 8,
     * must stay below the count of 9 passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.memberIdView, 7);
        sViewsWithIds.put(R.id.couponArea, 8);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final LinearLayout mboundView4;

    public CouponMemberBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 9-slot array from the inflated root and passes it to the private constructor.
        // Slots 0 to 6 are views located through their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CouponMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields. Only resources is registered, at local
        // field id 0, which matches the single case in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[5]
            , (com.dorritor.ja.catalogue.components.member_id.MemberIdView) bindings[7]
            );
        // Binding tags were needed only by mapBindings to locate these views, so each tag is
        // cleared once its view is stored.
        this.loginButton.setTag(null);
        this.registerButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the single 0x10 bit, which
        // schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than ORing is enough, because 0x10 is part of every input mask in
            // executeBindings (0x11, 0x16, 0x18, 0x19) and so forces a full recompute on its own.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from the moment a setter or field change sets a bit until the next
            // executeBindings clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by numeric variable id, and returns false for any other id without storing
     * anything. The boolean and int cases unbox, so their value must be a non-null Boolean or
     * Integer, or the cast throws.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (26 == variableId) {
            setGuestMode((boolean) variable);
        }
        else if (44 == variableId) {
            setLoading((boolean) variable);
        }
        else if (51 == variableId) {
            setTitleRes((int) variable);
        }
        else if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Moves the listener at local field id 0 to the new object, so that notifications from the
        // new resources object, rather than the old one, reach onFieldChange.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself. The views are updated separately, through the
        // dirty bit and the rebind.
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setGuestMode(boolean guestMode) {
        // guestMode is a plain value with no observable registration, so this setter is the only
        // way a change to it reaches the views.
        this.guestMode = guestMode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class calls this when a registered observable fires. Returning true schedules a
        // rebind, and false drops the notification.
        switch (localFieldId) {
        case 0 :
            return onResourcesChanged((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(com.dorritor.ja.catalogue.BaseBindingResources resources, int fieldId) {
        // Only field id 0, a whole-object change, sets the resources bit. Every other property id
        // is ignored.
        switch (fieldId) {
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is taken and cleared under the lock, so a setter that runs during the bind sets
        // bits in a fresh mask and requests another pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each input field is read once, so every branch below works from the same values.
        boolean guestMode = this.guestMode;
        boolean loading = this.loading;
        int titleRes = this.titleRes;
        BaseBindingResources resources = this.resources;
        boolean loadingInverse = false;
        boolean guestModeInverse = false;
        boolean titleBlank = false;
        String resourcesCouponHintText = null;
        String resourcesPresentBarcode = null;
        String resourcesCouponHintTextUsedAll = null;
        String resourcesCouponHintTextBarcode = null;
        String resourcesCouponUseButtonText = null;
        String resourcesCancel = null;
        String resourcesCouponUserIdBarcode = null;
		int isLoginButtonVisible = 0;
		int isRegisterButtonVisible = 0;
		int isBarcodeButtonVisible = 0;


        // Runs when loading, guestMode or the all bit changed (mask 0x16). It records which
        // loading branch holds in the derived bits 0x10000/0x8000 and 0x4000/0x2000.
        if ((dirtyFlags & 0x16L) != 0) {
            if (loading) {
                dirtyFlags |= 0x10000L;
            }
            else {
                dirtyFlags |= 0x8000L;
            }
            loadingInverse = !loading;
            if (loadingInverse) {
                dirtyFlags |= 0x4000L;
            }
            else {
                dirtyFlags |= 0x2000L;
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Mask 0x19 covers titleRes, resources and all. A titleRes below 1 counts as blank:
            // titleRes 0 sets 0x40 and selects the used-all hint, while titleRes 5 sets 0x20 and
            // selects the barcode hint.
            titleBlank = titleRes < 1;
            if (titleBlank) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
            // The barcode area depends only on titleRes, so a resources-only change (0x1) skips
            // this step. A positive titleRes shows the area, and zero or a negative value hides it
            // with GONE.
            if ((dirtyFlags & 0x18L) != 0) {
                if (titleRes > 0) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
                isBarcodeButtonVisible = titleRes > 0 ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {

                // When resources is null these four strings stay null, and null is what the text
                // setters below receive.
                if (resources != null) {
                    resourcesCancel = resources.message_cancel;
                    resourcesCouponUseButtonText = resources.coupon_use_manually;
                    resourcesCouponUserIdBarcode = resources.coupon_user_id_barcode;
                    resourcesPresentBarcode = resources.membership_present_barcode;
                }
        }
        // Whenever the 0x16 block ran, exactly one of 0x10000 or 0x4000 is set, so
        // guestModeInverse is computed in every pass that later uses it.
        if ((dirtyFlags & 0x14000L) != 0) {
            guestModeInverse = !guestMode;
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Only the hint chosen by the 0x40/0x20 bit is read, and only when resources is
            // non-null.
            if ((dirtyFlags & 0x40L) != 0 && resources != null) {
                resourcesCouponHintTextUsedAll = resources.coupon_used_all;
            }
            if ((dirtyFlags & 0x20L) != 0 && resources != null) {
                resourcesCouponHintTextBarcode = resources.coupon_id_barcode;
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // titleBlank comes from the 0x19 block above, which runs under the same mask, so its
            // value is current here.
            if (titleBlank) {
                resourcesCouponHintText = resourcesCouponHintTextUsedAll;
            } else {
                resourcesCouponHintText = resourcesCouponHintTextBarcode;
            }
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // register button: neither loading nor guest; login button: loading and not guest
            boolean registerButtonShown = loadingInverse && guestModeInverse;
            boolean loginButtonShown = loading && guestModeInverse;
            dirtyFlags |= registerButtonShown ? 0x100L : 0x80L;
            dirtyFlags |= loginButtonShown ? 0x400L : 0x200L;
            // Example: loading true with guestMode false shows login and hides register. loading
            // false with guestMode false does the reverse. guestMode true hides both buttons
            // whatever loading is.
            isRegisterButtonVisible = registerButtonShown ? View.VISIBLE : View.GONE;
            isLoginButtonVisible = loginButtonShown ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x18L) != 0) {
            // Applies the barcode-area visibility only when titleRes or the all bit changed.
            this.mboundView4.setVisibility(isBarcodeButtonVisible);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            this.loginButton.setVisibility(isLoginButtonVisible);
            this.registerButton.setVisibility(isRegisterButtonVisible);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, resourcesCouponHintText);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The two buttons get their labels under the resources mask and their visibility under
            // the loading and guestMode mask, so either can change without redoing the other.
            TextViewBindingAdapter.setText(this.loginButton, resourcesCancel);
            TextViewBindingAdapter.setText(this.registerButton, resourcesCouponUseButtonText);
            TextViewBindingAdapter.setText(this.mboundView1, resourcesCouponUserIdBarcode);
            TextViewBindingAdapter.setText(this.mboundView2, resourcesPresentBarcode);

        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resources
        flag 1 (0x2L): guestMode
        flag 2 (0x4L): loading
        flag 3 (0x8L): titleRes
        flag 4 (0x10L): all
        flag 5 (0x20L): titleRes >= 1, hint is resources.coupon_id_barcode
        flag 6 (0x40L): titleRes < 1, hint is resources.coupon_used_all
        flag 7 (0x80L): registerButton GONE
        flag 8 (0x100L): registerButton VISIBLE
        flag 9 (0x200L): loginButton GONE
        flag 10 (0x400L): loginButton VISIBLE
        flag 11 (0x800L): mboundView4 GONE
        flag 12 (0x1000L): mboundView4 VISIBLE
        flag 13 (0x2000L): !loading is false
        flag 14 (0x4000L): !loading is true
        flag 15 (0x8000L): loading is false
        flag 16 (0x10000L): loading is true
    flag mapping end*/
}
