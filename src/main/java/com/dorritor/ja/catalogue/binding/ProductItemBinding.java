/*
 * Binds one product row in a search list from a single item object. The row shows gender, size
 * range, title, price text, a discount-coloured price with its visibility, an optional price label
 * and five star images drawn from the rating. setItem marks bit 0x1 and invalidateAll marks 0x2.
 * When either bit is set, executeBindings reads every item property and rewrites all bound views
 * at once. Further bits, set only on its local copy, record which side of each rating threshold
 * was taken, so each star loads only the drawable it will show.
 */
package com.dorritor.ja.catalogue.binding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.search.items.result.ProductItemInfo;

public class ProductItemBinding extends SearchItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These two views have ids but no expressions; mapBindings still places them at indices 13
        // and 14 of the fifteen-slot array so the super constructor can receive them.
        sViewsWithIds.put(R.id.imageViewItemImage, 13);
        sViewsWithIds.put(R.id.imageButtonFavorite, 14);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final ImageView mboundView10;
    @NonNull
    private final ImageView mboundView11;
    @NonNull
    private final ImageView mboundView12;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final ImageView mboundView8;
    @NonNull
    private final ImageView mboundView9;

    /**
     * mapBindings fills fifteen slots, indices 0 to 14, which the private constructor then casts
     * to their view types.
     */
    public ProductItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ProductItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super constructor receives the favourite button, item image, container layout and a
        // text view. Local field count 0 means the item is not observed, so changes made inside
        // the same item object reach the views only after setItem or invalidateAll.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.container.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.label.setTag(null);
        // setRootTag stores this binding on the root view, and invalidateAll then forces the first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag word to just 0x2, which the 0x3 mask tests, so the next pass rebinds every
     * view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Only id 37, the id setItem passes to notifyPropertyChanged, is accepted; other ids return
     * false, and a value that is not a ProductItemInfo fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (37 == variableId) {
            setItem((ProductItemInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Always false: with no observed local fields, no field change can trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Replacing the item marks 0x1 and schedules a rebind. executeBindings then rereads every
     * property, since all views share the one 0x3 mask.
     */
    @Override
    public void setItem(@Nullable ProductItemInfo item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * The snapshot and clear under the lock keep a setItem that runs during this pass from being
     * lost: it sets 0x1 again and schedules another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProductItemInfo item = mItem;
        java.lang.String itemPriceDisplay = null;
        java.lang.String itemPriceLabel = null;
        java.lang.String itemTitle = null;
        java.lang.String itemSizeRange = null;
        java.lang.CharSequence itemPriceText = null;
        boolean itemHasDiscount = false;
        float itemRating = 0f;
        java.lang.String itemGenderName = null;
        boolean itemPriceDisplayEmpty = false;
        boolean itemPriceLabelEmpty = false;
        int itemHasDiscountUniqloRedTextColorBlack = 0;
        boolean itemRatingFloat05 = false;
        boolean itemRatingFloat15 = false;
        boolean itemRatingFloat25 = false;
        boolean itemRatingFloat35 = false;
        boolean itemRatingFloat45 = false;
        int itemPriceDisplayEmptyViewGONEViewVISIBLE = 0;
        int itemPriceLabelEmptyViewGONEViewVISIBLE = 0;
        Drawable itemRatingFloat1StarHalfStar1 = null;
        Drawable itemRatingFloat2StarHalfStar1 = null;
        Drawable itemRatingFloat3StarHalfStar1 = null;
        Drawable itemRatingFloat4StarHalfStar1 = null;
        Drawable itemRatingFloat5StarHalfStar1 = null;
        Drawable mboundView8Star = null;
        Drawable mboundView9Star = null;
        Drawable mboundView10Star = null;
        Drawable mboundView11Star = null;
        Drawable mboundView12Star = null;


        // With a null item every local keeps its default. All texts are set to null and rating 0
        // makes all five stars star_0. The price text is black, the price view stays visible with
        // null text, and the price label is gone.
        if ((dirtyFlags & 0x3L) != 0) {


                if (item != null) {
                    // read item.priceDisplay
                    itemPriceDisplay = item.getPriceDisplay();
                    // read item.priceLabel
                    itemPriceLabel = item.getPriceLabel();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.sizeRange
                    itemSizeRange = item.getSizeRange();
                    // read item.priceText
                    itemPriceText = item.getPriceText();
                    // read item.hasDiscount
                    itemHasDiscount = item.hasDiscount();
                    // read item.rating
                    itemRating = item.getRating();
                    // read item.genderName
                    itemGenderName = item.getGenderName();
                }

            // hasDiscount picks the price view's text colour further down: the discount colour
            // resource when true, the black text colour when false, each resolved through that
            // view's resources. Bits 0x4 and 0x8 only record the choice on the local copy.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemHasDiscount) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read item.priceDisplay.empty
                if (itemPriceDisplay != null) {
                    // isEmpty is called only on a non-null string, so a null priceDisplay counts
                    // as not empty and leaves the price view VISIBLE. The price label instead uses
                    // TextUtils.isEmpty, which treats null and an empty string alike and hides the
                    // label for both.
                    itemPriceDisplayEmpty = itemPriceDisplay.isEmpty();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemPriceDisplayEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read TextUtils.isEmpty(item.priceLabel)
                itemPriceLabelEmpty = TextUtils.isEmpty(itemPriceLabel);
                // read item.hasDiscount ? @color/uniqlo_red : @color/text_color_black
                itemHasDiscountUniqloRedTextColorBlack = getColorFromResource(mboundView6, ((itemHasDiscount) ? (R.color.uniqlo_red) : (R.color.text_color_black)));
                // read item.rating < .5f
                itemRatingFloat05 = (itemRating) < (0.5f);
                // read item.rating < 3.5f
                itemRatingFloat35 = (itemRating) < (3.5f);
                // read item.rating < 1.5f
                itemRatingFloat15 = (itemRating) < (1.5f);
                // read item.rating < 4.5f
                itemRatingFloat45 = (itemRating) < (4.5f);
                // read item.rating < 2.5f
                itemRatingFloat25 = (itemRating) < (2.5f);
            // Each rating test splits at a half step: a rating below i minus 0.5 leaves star i
            // empty. Otherwise a second test against i picks half or full. Only the false branch
            // of the first test sets the bit that unlocks the second test.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemPriceLabelEmpty) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemRatingFloat05) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemRatingFloat35) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemRatingFloat15) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemRatingFloat45) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemRatingFloat25) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }


                // read TextUtils.isEmpty(item.priceLabel) ? View.GONE : View.VISIBLE
                itemPriceLabelEmptyViewGONEViewVISIBLE = ((itemPriceLabelEmpty) ? (View.GONE) : (View.VISIBLE));
                // read item.priceDisplay.empty ? View.GONE : View.VISIBLE
                itemPriceDisplayEmptyViewGONEViewVISIBLE = ((itemPriceDisplayEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // Second test for star 2, reached only when rating is at least 1.5 (bit 0x400): below 2
        // gives star_half, otherwise star_1. Example: 1.7 gives half, 2.0 gives full.
        if ((dirtyFlags & 0x400L) != 0) {

                // read item.rating < 2.f
                boolean itemRatingFloat2 = (itemRating) < (2.0f);
            if((dirtyFlags & 0x400L) != 0) {
                if(itemRatingFloat2) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read item.rating < 2.f ? @drawable/star_half : @drawable/star_1
                itemRatingFloat2StarHalfStar1 = ((itemRatingFloat2) ? (getDrawableFromResource(mboundView9, R.drawable.star_half)) : (getDrawableFromResource(mboundView9, R.drawable.star_1)));
        }
        // Second test for star 5, reached only when rating is at least 4.5 (bit 0x100000); only a
        // rating of 5 or more fills it.
        if ((dirtyFlags & 0x100000L) != 0) {

                // read item.rating < 5.f
                boolean itemRatingFloat5 = (itemRating) < (5.0f);
            if((dirtyFlags & 0x100000L) != 0) {
                if(itemRatingFloat5) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read item.rating < 5.f ? @drawable/star_half : @drawable/star_1
                itemRatingFloat5StarHalfStar1 = ((itemRatingFloat5) ? (getDrawableFromResource(mboundView12, R.drawable.star_half)) : (getDrawableFromResource(mboundView12, R.drawable.star_1)));
        }
        // Second test for star 3, reached only when rating is at least 2.5 (bit 0x1000000).
        if ((dirtyFlags & 0x1000000L) != 0) {

                // read item.rating < 3.f
                boolean itemRatingFloat3 = (itemRating) < (3.0f);
            if((dirtyFlags & 0x1000000L) != 0) {
                if(itemRatingFloat3) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }


                // read item.rating < 3.f ? @drawable/star_half : @drawable/star_1
                itemRatingFloat3StarHalfStar1 = ((itemRatingFloat3) ? (getDrawableFromResource(mboundView10, R.drawable.star_half)) : (getDrawableFromResource(mboundView10, R.drawable.star_1)));
        }
        // Second test for star 1, reached only when rating is at least 0.5 (bit 0x10000).
        if ((dirtyFlags & 0x10000L) != 0) {

                // read item.rating < 1.f
                boolean itemRatingFloat1 = (itemRating) < (1.0f);
            if((dirtyFlags & 0x10000L) != 0) {
                if(itemRatingFloat1) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read item.rating < 1.f ? @drawable/star_half : @drawable/star_1
                itemRatingFloat1StarHalfStar1 = ((itemRatingFloat1) ? (getDrawableFromResource(mboundView8, R.drawable.star_half)) : (getDrawableFromResource(mboundView8, R.drawable.star_1)));
        }
        // Second test for star 4, reached only when rating is at least 3.5 (bit 0x40).
        if ((dirtyFlags & 0x40L) != 0) {

                // read item.rating < 4.f
                boolean itemRatingFloat4 = (itemRating) < (4.0f);
            if((dirtyFlags & 0x40L) != 0) {
                if(itemRatingFloat4) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }


                // read item.rating < 4.f ? @drawable/star_half : @drawable/star_1
                itemRatingFloat4StarHalfStar1 = ((itemRatingFloat4) ? (getDrawableFromResource(mboundView11, R.drawable.star_half)) : (getDrawableFromResource(mboundView11, R.drawable.star_1)));
        }
        // Each star takes star_0 when its first test is true and otherwise the drawable chosen
        // above. Example: rating 3.7 gives stars 1 to 3 full, since 3.7 is not below 2.5 or 3.
        // Star 4 is half, being not below 3.5 but below 4, and star 5 is empty, being below 4.5.
        if ((dirtyFlags & 0x3L) != 0) {

                // read item.rating < 3.5f ? @drawable/star_0 : (item.rating < 4.f ? @drawable/star_half : @drawable/star_1)
                mboundView11Star = ((itemRatingFloat35) ? (getDrawableFromResource(mboundView11, R.drawable.star_0)) : (itemRatingFloat4StarHalfStar1));
                // read item.rating < 1.5f ? @drawable/star_0 : (item.rating < 2.f ? @drawable/star_half : @drawable/star_1)
                mboundView9Star = ((itemRatingFloat15) ? (getDrawableFromResource(mboundView9, R.drawable.star_0)) : (itemRatingFloat2StarHalfStar1));
                // read item.rating < .5f ? @drawable/star_0 : (item.rating < 1.f ? @drawable/star_half : @drawable/star_1)
                mboundView8Star = ((itemRatingFloat05) ? (getDrawableFromResource(mboundView8, R.drawable.star_0)) : (itemRatingFloat1StarHalfStar1));
                // read item.rating < 4.5f ? @drawable/star_0 : (item.rating < 5.f ? @drawable/star_half : @drawable/star_1)
                mboundView12Star = ((itemRatingFloat45) ? (getDrawableFromResource(mboundView12, R.drawable.star_0)) : (itemRatingFloat5StarHalfStar1));
                // read item.rating < 2.5f ? @drawable/star_0 : (item.rating < 3.f ? @drawable/star_half : @drawable/star_1)
                mboundView10Star = ((itemRatingFloat25) ? (getDrawableFromResource(mboundView10, R.drawable.star_0)) : (itemRatingFloat3StarHalfStar1));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, itemGenderName);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView10, mboundView10Star);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView11, mboundView11Star);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView12, mboundView12Star);
            TextViewBindingAdapter.setText(this.mboundView2, itemSizeRange);
            TextViewBindingAdapter.setText(this.mboundView3, itemTitle);
            TextViewBindingAdapter.setText(this.mboundView6, itemPriceDisplay);
            this.mboundView6.setTextColor(itemHasDiscountUniqloRedTextColorBlack);
            // GONE removes the price view and its space only when priceDisplay is a non-null empty
            // string.
            this.mboundView6.setVisibility(itemPriceDisplayEmptyViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView7, itemPriceText);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView8, mboundView8Star);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView9, mboundView9Star);
            // A null or empty price label is hidden with GONE, which also frees its space; the
            // text is still written afterwards.
            this.label.setVisibility(itemPriceLabelEmptyViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.label, itemPriceLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping (each pair: condition false, condition true)
        flag 0 (0x1L): item
        flag 1 (0x2L): invalidate all
        flags 2-3 (0x4L, 0x8L): item.hasDiscount
        flags 4-5 (0x10L, 0x20L): item.priceDisplay.empty
        flags 6-7 (0x40L, 0x80L): item.rating < 3.5f
        flags 8-9 (0x100L, 0x200L): item.rating < 2.f
        flags 10-11 (0x400L, 0x800L): item.rating < 1.5f
        flags 12-13 (0x1000L, 0x2000L): item.rating < 5.f
        flags 14-15 (0x4000L, 0x8000L): TextUtils.isEmpty(item.priceLabel)
        flags 16-17 (0x10000L, 0x20000L): item.rating < .5f
        flags 18-19 (0x40000L, 0x80000L): item.rating < 1.f
        flags 20-21 (0x100000L, 0x200000L): item.rating < 4.5f
        flags 22-23 (0x400000L, 0x800000L): item.rating < 4.f
        flags 24-25 (0x1000000L, 0x2000000L): item.rating < 2.5f
        flags 26-27 (0x4000000L, 0x8000000L): item.rating < 3.f
    flag mapping end*/
}
