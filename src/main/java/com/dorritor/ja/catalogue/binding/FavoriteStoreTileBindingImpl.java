/*
 * Binds a favorite store item and shared label strings to a store tile layout. setFavoriteStore
 * and setResources set bits 0x2 and 0x1 in mDirtyFlags and request a rebind, while invalidateAll
 * sets 0x4. executeBindings then updates the store-driven views under mask 0x6 and the no-image
 * label text under mask 0x5. Only the resources object is registered for change notification, in
 * slot 0. Changes inside the store item therefore reach the views only when setFavoriteStore is
 * called again.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;

public class FavoriteStoreTileBindingImpl extends FavoriteStoreTileBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedViews = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The two wrapper views are found by id into slots 10 and 11. The remaining slots are
        // filled from binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.myStoreTileViewWrapper1, 10);
        sViewsWithIds.put(R.id.myStoreTileViewWrapper2, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * mapBindings builds a 12-slot array, which the private constructor indexes when it casts the
     * views.
     */
    public FavoriteStoreTileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludedViews, sViewsWithIds));
    }
    private FavoriteStoreTileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single observable slot is used by resources. The casts must follow the base
        // constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that were used to locate these views during mapping.
        this.favoriteButton.setTag(null);
        this.storeImage.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noImageLabel.setTag(null);
        this.storeAddress.setTag(null);
        this.storeCategory.setTag(null);
        this.storeHours.setTag(null);
        this.storeHoursWeek.setTag(null);
        this.storeName.setTag(null);
        this.storePhone.setTag(null);
        setRootTag(root);
        // Schedules a first pass that binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both mask 0x6 and mask 0x5, so it refreshes every view.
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
        boolean variableSet = true;
        // Accepts only ids 23 and 60. Any other id returns false.
        if (23 == variableId) {
            setFavoriteStore((com.dorritor.ja.catalogue.components.collection.favorite_store.FavoriteStoreItem) variable);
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
    public void setFavoriteStore(@Nullable com.dorritor.ja.catalogue.components.collection.favorite_store.FavoriteStoreItem FavoriteStore) {
        // There is no updateRegistration call here, so property changes inside the item are not
        // observed.
        this.favoriteStore = FavoriteStore;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Slot 0 watches resources. A whole-object change it reports sets 0x1 again through
        // onChangeResources.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeResources((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onChangeResources(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
        // Only a whole-object notification (field id 0) causes a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared together, so bits set during the pass survive for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable heartImage = null;
        boolean favoriteStoreFavorite = false;
        int noImageLabelVisible = 0;
        java.lang.String favoriteStoreStoreImageUrl = null;
        boolean favoriteStoreStoreImageUrlNull = false;
        int storeImageLabelVisible = 0;
        com.dorritor.ja.catalogue.components.collection.favorite_store.FavoriteStoreItem favoriteStore = this.favoriteStore;
        java.lang.String realHoursFavoriteStoreStoreHour = null;
        java.lang.String realAddressFavoriteStoreAddress = null;
        java.lang.String realNoImageLabelNoImage = null;
        java.lang.String realStoreHoursWeekFavoriteStoreStoreDayHour = null;
        java.lang.String realStoreHoursFavoriteStoreStoreHour = null;
        java.lang.String realStoreNameFavoriteStoreStoreName = null;
        java.lang.String realStorePhoneFavoriteStorePhone = null;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;

        // Store-dependent work runs when the store bit or the all bit is set.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null item, every text stays null, favorite stays false and the image URL
                // counts as null. The tile then shows the inactive heart, an INVISIBLE store image
                // and a VISIBLE no-image label.
                if (favoriteStore != null) {
                    // read favoriteStore.storeWeekHours
                    realHoursFavoriteStoreStoreHour = favoriteStore.getStoreWeekHours();
                    // read favoriteStore.address
                    realAddressFavoriteStoreAddress = favoriteStore.getAddress();
                    // read favoriteStore.storeDayHour
                    realStoreHoursWeekFavoriteStoreStoreDayHour = favoriteStore.getStoreDayHour();
                    // read favoriteStore.storeHour
                    realStoreHoursFavoriteStoreStoreHour = favoriteStore.getStoreHour();
                    // read favoriteStore.storeName
                    realStoreNameFavoriteStoreStoreName = favoriteStore.getStoreName();
                    // read favoriteStore.phone
                    realStorePhoneFavoriteStorePhone = favoriteStore.getPhone();
                    // read favoriteStore.storeImageUrl
                    favoriteStoreStoreImageUrl = favoriteStore.getStoreImageUrl();
                    // read favoriteStore.favorite
                    favoriteStoreFavorite = favoriteStore.isFavorite();
                }
                // read favoriteStore.storeImageUrl == null
                favoriteStoreStoreImageUrlNull = (favoriteStoreStoreImageUrl) == null;


                // The heart drawable is chosen by this flag and loaded through the favorite
                // button's context: heart_on when the store is a favorite,
                // store_details_heart_inactive otherwise.
                if((dirtyFlags & 0x6L) != 0) {
                    if(favoriteStoreFavorite) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // Only whether the URL is present matters here. Without a URL, the store image is
                // INVISIBLE, keeping its space, and the label is VISIBLE. With a URL, the image is
                // VISIBLE and the label is GONE. No image is loaded into storeImage by this
                // binding.
                if((dirtyFlags & 0x6L) != 0) {
                    if(favoriteStoreStoreImageUrlNull) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }


                // read favoriteStore.favorite ? @drawable/heart_on : @drawable/store_details_heart_inactive
                heartImage = androidx.databinding.ViewDataBinding.getDrawableFromResource(favoriteButton, favoriteStoreFavorite ? R.drawable.heart_on : R.drawable.store_details_heart_inactive);
                // read favoriteStore.storeImageUrl == null ? View.INVISIBLE : View.VISIBLE
                storeImageLabelVisible = ((favoriteStoreStoreImageUrlNull) ? (View.INVISIBLE) : (View.VISIBLE));
                // read favoriteStore.storeImageUrl == null ? View.VISIBLE : View.GONE
                noImageLabelVisible = ((favoriteStoreStoreImageUrlNull) ? (View.VISIBLE) : (View.GONE));
        }
        // The no-image text depends only on resources, so it refreshes on 0x1 or 0x4 without
        // touching the store views.
        if ((dirtyFlags & 0x5L) != 0) {



                if (resources != null) {
                    // read resources.common_no_image
                    realNoImageLabelNoImage = resources.common_no_image;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Note the text mapping: storeCategory shows storeDayHour, storeHours shows storeHour
            // and storeHoursWeek shows storeWeekHours.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.favoriteButton, heartImage);
            this.storeImage.setVisibility(storeImageLabelVisible);
            this.noImageLabel.setVisibility(noImageLabelVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeAddress, realAddressFavoriteStoreAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeCategory, realStoreHoursWeekFavoriteStoreStoreDayHour);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeHours, realStoreHoursFavoriteStoreStoreHour);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeHoursWeek, realHoursFavoriteStoreStoreHour);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeName, realStoreNameFavoriteStoreStoreName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storePhone, realStorePhoneFavoriteStorePhone);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // noImageLabel's text and visibility are set under separate masks, so a resources
            // change alters only its text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noImageLabel, realNoImageLabelNoImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
