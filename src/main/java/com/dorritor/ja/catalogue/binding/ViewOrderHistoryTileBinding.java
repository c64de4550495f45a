/*
 * Binds one order history tile to an OrderHistoryRow and a BaseBindingResources object.
 * setOrderHistory and setResources store their value, set their own dirty bit and request a
 * rebind. executeBindings then copies and clears the bits under the instance lock and recomputes
 * only the view groups whose inputs changed. The row decides the item texts and which of two views
 * is visible, the resources supply the fixed labels, and the store line joins a resources prefix
 * with the row's store name.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.axes.order_history.OrderHistoryRow;

public class ViewOrderHistoryTileBinding extends OrderHistoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Three views are found by id into slots 9 to 11; slots 0 to 8 come from binding tags, so
        // mapBindings is asked for 12 slots.
        sViewsWithIds.put(R.id.imageFrameLayout, 9);
        sViewsWithIds.put(R.id.relativeLayoutStore, 10);
        sViewsWithIds.put(R.id.reviewLinkContainer, 11);
    }

    /**
     * Bit 0x1 is resources, 0x2 is the order history and 0x4 comes from invalidateAll; the
     * starting -1 is replaced by 4 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final FrameLayout frameLayout;


    public ViewOrderHistoryTileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, sViewsWithIds));
    }

    private ViewOrderHistoryTileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (FrameLayout) bindings[9], (ImageView) bindings[1],
                (TextView) bindings[2], (RelativeLayout) bindings[10],
                (Button) bindings[8], (RelativeLayout) bindings[11],
                (TextView) bindings[4], (TextView) bindings[3],
                (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[7]);
        this.imageView.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.titleText.setTag(null);
        this.actionButton.setTag(null);
        this.dateText.setTag(null);
        this.priceText.setTag(null);
        this.statusText.setTag(null);
        this.quantityText.setTag(null);
        this.codeText.setTag(null);
        // Linking the binding to the root lets it be looked up from the view, and invalidateAll
        // then schedules the first full pass.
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
            // 0x4 alone passes the 0x7, 0x6 and 0x5 tests, so a full pass rewrites every text and
            // both visibilities.
            dirtyFlags = 4;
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
        // Only fieldId 0, a change to the whole observed object, marks resources dirty; any other
        // property id returns false.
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
        // Resources occupy local field 0, so a change on the observed object comes back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setOrderHistory(@Nullable OrderHistoryRow orderHistory) {
        // The row is not registered as an observed field, so only a call to this setter marks bit
        // 0x2; a change inside the row does not.
        this.orderHistory = orderHistory;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The copy and the reset share one lock, so a bit set by a setter after this point
            // stays in the field for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OrderHistoryRow orderHistory = this.orderHistory;
        int inactiveOnlyVisibility = 0;
        java.lang.String katRowItemOrderActiveCutMaterialItemOrderDay = null;
        boolean orderHistoryActive = false;
        java.lang.String katRowItemOrderActiveCutMaterialItemName = null;
        java.lang.String katRowItemOrderActiveCutMaterialItemInfo = null;
        int activeOnlyVisibility = 0;
        BaseBindingResources Resources = this.resources;
        java.lang.String katRowItemOrderActiveCutMaterialItemOrderStoreName = null;
        java.lang.String AJATextSKatStoreValue = null;
        java.lang.String katRowItemOrderActiveCutMaterialItemOrderStoreName1 = null;
        java.lang.String orderHistoryWriteproductreviewSlashJA = null;
        java.lang.String commonMessageItemIsNotActiveSlashJA = null;
        java.lang.String orderHistoryBuyDate = null;

        if ((dirtyFlags & 0x7L) != 0) {


            // Bit 0x2 or 0x4 makes the row's texts and active flag be read again. Example: an
            // active row gives activeOnlyVisibility VISIBLE and inactiveOnlyVisibility INVISIBLE,
            // which shows the image and hides the title; an inactive or null row gives the
            // reverse.
            if ((dirtyFlags & 0x6L) != 0) {
                // With a null row the three strings stay null and the active flag stays false.
                if (orderHistory != null) {
                    // read orderHistory.ItemOrderDay
                    katRowItemOrderActiveCutMaterialItemOrderDay = orderHistory.getItemOrderDay();
                    // read orderHistory.ItemName
                    katRowItemOrderActiveCutMaterialItemName = orderHistory.getItemName();
                    // read orderHistory.ItemInfo
                    katRowItemOrderActiveCutMaterialItemInfo = orderHistory.getItemInfo();
                    // read orderHistory.Active
                    orderHistoryActive = orderHistory.getActive();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (orderHistoryActive) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                    }
                }


                // read (orderHistory.Active) ? (View.INVISIBLE) : (View.VISIBLE)
                inactiveOnlyVisibility = ((orderHistoryActive) ? (View.INVISIBLE) : (View.VISIBLE));

                // read (orderHistory.Active) ? (View.VISIBLE) : (View.INVISIBLE)
                activeOnlyVisibility = ((orderHistoryActive) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            // The store name and its prefix are read under any of the three bits, so the joined
            // store line is rebuilt even when only the resources changed.
            if (orderHistory != null) {
                // read orderHistory.ItemOrderStoreName
                katRowItemOrderActiveCutMaterialItemOrderStoreName = orderHistory.getItemOrderStoreName();
            }
            // Java string concatenation turns a null side into the text null. If resources is
            // missing and the store name is X, the line becomes nullX; if both are missing, it
            // becomes nullnull.
            if (Resources != null) {
                // read Resources.order_history_buy_store
                katRowItemOrderActiveCutMaterialItemOrderStoreName1 = Resources.order_history_buy_store;
            }


            // read (Resources.order_history_buy_store) + (orderHistory.ItemOrderStoreName)
            AJATextSKatStoreValue = katRowItemOrderActiveCutMaterialItemOrderStoreName1 + katRowItemOrderActiveCutMaterialItemOrderStoreName;

            // The resource labels are read only for bit 0x1 or 0x4, and a null resources object
            // leaves them null.
            if ((dirtyFlags & 0x5L) != 0) {

                if (Resources != null) {
                    // read Resources.common_message_item_is_not_active
                    commonMessageItemIsNotActiveSlashJA = Resources.common_message_item_is_not_active;
                    // read Resources.order_history_buy_date
                    orderHistoryBuyDate = Resources.order_history_buy_date;
                    // read Resources.write_product_review
                    orderHistoryWriteproductreviewSlashJA = Resources.write_product_review;
                }
            }
        }
        // titleText gets its visibility here and its text in the resources block below, so the two
        // can be refreshed in different passes.
        if ((dirtyFlags & 0x6L) != 0) {

            this.imageView.setVisibility(activeOnlyVisibility);
            this.titleText.setVisibility(inactiveOnlyVisibility);
            TextViewBindingAdapter.setText(this.dateText, katRowItemOrderActiveCutMaterialItemInfo);
            TextViewBindingAdapter.setText(this.priceText, katRowItemOrderActiveCutMaterialItemName);
            TextViewBindingAdapter.setText(this.statusText, katRowItemOrderActiveCutMaterialItemOrderDay);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, commonMessageItemIsNotActiveSlashJA);
            TextViewBindingAdapter.setText(this.actionButton, orderHistoryWriteproductreviewSlashJA);
            TextViewBindingAdapter.setText(this.quantityText, orderHistoryBuyDate);
        }
        // The store line is written on any dirty bit because either of its two parts can change.
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.codeText, AJATextSKatStoreValue);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 36 goes to setOrderHistory and 60 to setResources; any other id returns false, and a
        // variable of the wrong type fails the cast with ClassCastException.
        if (36 == variableId) {
            setOrderHistory((OrderHistoryRow) variable);
        } else if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
