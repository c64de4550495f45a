/*
 * Binds one favourite-item row. setFavoriteItem and setResources store their objects, set dirty
 * bits 0x2 and 0x1, and request a rebind. executeBindings then reads the view model's
 * availability, selection, favourite state, texts and price label. From these it sets the heart
 * drawable, the visibility of the image and of the not-active message, the name, price,
 * description and price-label texts, and the price-label colour. A resources change that arrives
 * through onFieldChange slot 0 refreshes only the not-active message. Bit 0x4 from invalidateAll
 * falls inside both masks, 0x6 and 0x5, so it forces both groups to bind.
 */
package com.dorritor.ja.catalogue.binding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemViewModel;

public class FavoriteItemBinding extends FavoriteItemTileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root frame, taken from slot 0 of the nine-slot array.
     */
    @NonNull
    private final FrameLayout mboundView1;
    /**
     * Text view in slot 2 that shows the resources' not-active message.
     */
    @NonNull
    private final TextView mboundView2;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * -1 sets every bit, so the row counts as pending until its first bind.
     */
    private long mDirtyFlags = -1L;

    public FavoriteItemBinding(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root frame, the image, the message view, five text views and the heart
        // button. Both lookup tables are null, so the slots come only from the layout's binding
        // tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FavoriteItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.ImageButton) bindings[8]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
        );
        this.favoriteCheckBox.setTag(null);
        this.imageIcon.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[0];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.textDeleteItem.setTag(null);
        this.textItemName.setTag(null);
        this.textItemPrice.setTag(null);
        this.textItemServingsize.setTag(null);
        this.textTax.setTag(null);
        setRootTag(root);
        // Queues the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 on its own is enough, because both masks, 0x6 and 0x5, include it.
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
        // Id 22 takes the view model and id 60 the resources; any other id returns false. A value
        // of the wrong type throws ClassCastException at the cast.
        if (22 == variableId) {
            setFavoriteItem((com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemViewModel) variable);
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
    public void setFavoriteItem(@Nullable com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemViewModel FavoriteItem) {
        this.favoriteItem = FavoriteItem;
        synchronized(this) {
            // Bit 0x2 selects only the view-model group (mask 0x6) in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of property 22; requestRebind only schedules executeBindings rather
        // than running it now.
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources resources) {
        // updateRegistration observes resources in local slot 0 and drops the previous observer,
        // so later changes come back through onFieldChange.
        updateRegistration(0, resources);
        this.resources = resources;
        synchronized(this) {
            // Bit 0x1 refreshes only the not-active message text (mask 0x5).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onResourcesChanged((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
        // Only a change to field 0 of the resources marks the row dirty; returning true asks the
        // base class to rebind.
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
        synchronized(this) {
            // Snapshot and reset under the lock, so bits that a setter sets during this pass are
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so a setter that runs mid-pass cannot mix old and
        // new values.
        FavoriteItemViewModel FavoriteItem = this.favoriteItem;
        BaseBindingResources Resources = this.resources;
        int textItemUnspecifiedVisibility = 0;
        int imageItemUnspecifiedVisibility;
        int favoriteItemDescriptionEmptyViewGONE;
        int favoriteItemPriceLabelEmptyViewINVISIBLE;
        int favoriteItemSelectedViewTextColorUniqloRedViewTextColorBlack;
        Drawable favoriteItemIsFavoriteFavoriteHeartOnDrawableStoreDetailsHeartInactive;
        String favoriteItemDeleteItemText;
        String favoriteItemDescription;
        CharSequence favoriteItemTitle;
        CharSequence favoriteItemPriceText;
        String favoriteItemPriceLabel;
        // Bit 0x2 (view model) or bit 0x4 (invalidateAll) rebuilds every value derived from the
        // view model. Otherwise the else branch fills in defaults, and these are never applied
        // because the same mask guards the setters below.
        if ((dirtyFlags & 0x6L) != 0) {
                boolean itemIsActive;
                boolean favoriteItemIsSelected;
                boolean favoriteItemIsFavorite;
                if (FavoriteItem != null) {
                    itemIsActive = FavoriteItem.isAvailable();
                    favoriteItemPriceText = FavoriteItem.getPriceText();
                    favoriteItemIsSelected = FavoriteItem.isSelected();
                    favoriteItemDeleteItemText = FavoriteItem.getLabel();
                    favoriteItemIsFavorite = FavoriteItem.isFavorite();
                    favoriteItemDescription = FavoriteItem.getDescription();
                    favoriteItemTitle = FavoriteItem.getTitle();
                    favoriteItemPriceLabel = FavoriteItem.getPriceLabel();
                }
                else {
                    // A null view model shows as unavailable, unselected and not favourite with
                    // null texts. The not-active message then appears and the image hides.
                    itemIsActive = false;
                    favoriteItemIsSelected = false;
                    favoriteItemIsFavorite = false;
                    favoriteItemPriceLabel = null;
                    favoriteItemPriceText = null;
                    favoriteItemDeleteItemText = null;
                    favoriteItemDescription = null;
                    favoriteItemTitle = null;
                }

                if ((dirtyFlags & 0x6L) != 0) {
                    if (itemIsActive) {
                            dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                                dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (favoriteItemIsSelected) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (favoriteItemIsFavorite) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // the "not active" message is shown only for inactive items, the image only for active ones
                int notActiveMessageVisibility = (itemIsActive) ? (View.INVISIBLE) : (View.VISIBLE);
                imageItemUnspecifiedVisibility = (itemIsActive) ? (View.VISIBLE) : (View.INVISIBLE);
                // Selected items colour the price label with the red resource and other items with
                // black; the colour is resolved through textTax.
                favoriteItemSelectedViewTextColorUniqloRedViewTextColorBlack = favoriteItemIsSelected ? (getColorFromResource(textTax, R.color.uniqlo_red)) : (getColorFromResource(textTax, R.color.text_color_black));
                // Favourite items show the filled heart drawable, and other items show the
                // inactive heart.
                favoriteItemIsFavoriteFavoriteHeartOnDrawableStoreDetailsHeartInactive = favoriteItemIsFavorite ? (getDrawableFromResource(favoriteCheckBox, R.drawable.heart_on)) : (getDrawableFromResource(favoriteCheckBox, R.drawable.store_details_heart_inactive));

                // TextUtils.isEmpty treats null and "" alike, so a null description also hides the
                // description view.
                boolean emptyFavoriteItemDescription = TextUtils.isEmpty(favoriteItemDescription);
                if((dirtyFlags & 0x6L) != 0) {
                    if(emptyFavoriteItemDescription) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                boolean emptyFavoriteItemPriceLabel;
                // A null price label counts as not empty, so its view stays VISIBLE with no text;
                // only an empty string makes it INVISIBLE.
                if (favoriteItemPriceLabel != null) {
                    emptyFavoriteItemPriceLabel = favoriteItemPriceLabel.isEmpty();
                }
                else {
                    emptyFavoriteItemPriceLabel = false;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (emptyFavoriteItemPriceLabel) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // GONE removes the description from the layout, while an empty price label is only
                // made INVISIBLE and keeps its space.
                favoriteItemDescriptionEmptyViewGONE = (emptyFavoriteItemDescription) ? (View.GONE) : (View.VISIBLE);
                favoriteItemPriceLabelEmptyViewINVISIBLE = (emptyFavoriteItemPriceLabel) ? (View.INVISIBLE) : (View.VISIBLE);
                // Example: an unavailable item gives an INVISIBLE image and a VISIBLE message.
                textItemUnspecifiedVisibility = notActiveMessageVisibility;
        }
        else {
                favoriteItemSelectedViewTextColorUniqloRedViewTextColorBlack = 0;
                favoriteItemPriceLabelEmptyViewINVISIBLE = 0;
                imageItemUnspecifiedVisibility = 0;
                favoriteItemDescriptionEmptyViewGONE = 0;
                favoriteItemPriceLabel = null;
                favoriteItemIsFavoriteFavoriteHeartOnDrawableStoreDetailsHeartInactive = null;
                favoriteItemPriceText = null;
                favoriteItemDeleteItemText = null;
                favoriteItemDescription = null;
                favoriteItemTitle = null;
        }

        // Stays null when Resources is null; if mask 0x5 then matches, the message view is set to
        // empty text.
        String resourcesCommonMessageItemIsNotActive = null;
        if ((dirtyFlags & 0x5L) != 0) {

                if (Resources != null) {
                    resourcesCommonMessageItemIsNotActive = Resources.common_message_item_is_not_active;
                }
        }
        // Each group is applied only when its mask matched, so a resources-only change (dirtyFlags
        // 0x1) leaves the item views untouched.
        if ((dirtyFlags & 0x6L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(this.favoriteCheckBox, favoriteItemIsFavoriteFavoriteHeartOnDrawableStoreDetailsHeartInactive);
                this.imageIcon.setVisibility(imageItemUnspecifiedVisibility);
                this.mboundView2.setVisibility(textItemUnspecifiedVisibility);
                TextViewBindingAdapter.setText(this.textDeleteItem, favoriteItemDeleteItemText);
                TextViewBindingAdapter.setText(this.textItemName, favoriteItemTitle);
                TextViewBindingAdapter.setText(this.textItemPrice, favoriteItemPriceText);
                this.textItemServingsize.setVisibility(favoriteItemDescriptionEmptyViewGONE);
                TextViewBindingAdapter.setText(this.textItemServingsize, favoriteItemDescription);
                TextViewBindingAdapter.setText(this.textTax, favoriteItemPriceLabel);
                this.textTax.setTextColor(favoriteItemSelectedViewTextColorUniqloRedViewTextColorBlack);
                this.textTax.setVisibility(favoriteItemPriceLabelEmptyViewINVISIBLE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // The message text is set on its own here, while its visibility comes from the
                // view-model group above.
                TextViewBindingAdapter.setText(this.mboundView2, resourcesCommonMessageItemIsNotActive);
        }
    }
}
