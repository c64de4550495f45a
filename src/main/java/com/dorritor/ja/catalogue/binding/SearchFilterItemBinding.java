/*
 * Binds a search-filter model and a set of localized strings onto a fixed filter screen: a
 * search-word header, six tiles, a guide text and a confirm button. Setters and property-change
 * callbacks only record which inputs changed, as bits in mDirtyFlags, and then request a rebind.
 * executeBindings later takes and clears those bits under the same lock. It reads just the model
 * getters and resource strings the bits call for, and writes only the views they affect. Bit 0x1
 * is the model, 0x2 the resources, 0x4 to 0x100 single model properties, and 0x200 a full rebind.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView;
import com.dorritor.ja.catalogue.components.search.items.filter.SearchFilterModel;

public class SearchFilterItemBinding extends TileGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed slots 11 to 14 in the array that
        // mapBindings fills; slots 0 to 10 are the bound views handed to the superclass
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.commonScrollView, 11);
        sViewsWithIds.put(R.id.relativeLayoutGuide, 12);
        sViewsWithIds.put(R.id.horizontalDivider, 13);
        sViewsWithIds.put(R.id.linearLayoutButton, 14);
    }

    /**
     * Bit set of pending changes; it holds -1 only until the constructor's invalidateAll replaces
     * it with 0x200, and every read or write of it is done under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;

    public SearchFilterItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the size of the slot array, slots 0 to 14; the indexes used in the private
        // constructor and in sViewsWithIds must stay within and in step with this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SearchFilterItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots, matching local ids 0 (filter model) and 1
        // (resources) passed to updateRegistration and switched on in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[10]
            , (com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView) bindings[4]
            , (com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView) bindings[9]
            , (com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView) bindings[6]
            , (com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView) bindings[8]
            , (com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView) bindings[7]
            , (com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView) bindings[5]
            , (com.dorritor.ja.catalogue.components.common.view.CommonScrollView) bindings[11]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[2]
            );
        // Each bound view's tag is reset to null once the view is held in a field; setRootTag then
        // ties this binding to the root view.
        this.confirmButton.setTag(null);
        this.firstTile.setTag(null);
        this.secondTile.setTag(null);
        this.thirdTile.setTag(null);
        this.fourthTile.setTag(null);
        this.fifthTile.setTag(null);
        this.sixthTile.setTag(null);
        this.container.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first executeBindings fill every view even
        // before any variable is set, using null strings and the defaults for an absent model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the full-rebind bit; every mask tested in executeBindings includes it,
                // so each branch runs, and assigning instead of OR-ing loses nothing because 0x200
                // covers the finer bits.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as pending; sIncludes is null, so
            // there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so a caller setting variables
        // generically can tell which were taken; 48 and 60 are the same ids the two setters pass
        // to notifyPropertyChanged.
        boolean variableSet = true;
            if (48 == variableId) {
                setFilterItem((SearchFilterModel) variable);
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
    public void setResources(@Nullable BaseBindingResources Resources) {
        // Registers the resources object under local id 1, so its change notifications reach
        // onFieldChange case 1, which sets bit 0x2 just as this setter does.
        updateRegistration(1, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        // Only schedules a rebind; the views change when executeBindings runs with all bits
        // gathered by then, so several setter calls before that pass are applied together.
        super.requestRebind();
    }
    @Override
    public void setFilterItem(@Nullable SearchFilterModel FilterItem) {
        // Local id 0 ties the model's property notifications to onChangeFilterItem through
        // onFieldChange case 0.
        updateRegistration(0, FilterItem);
        this.filterItem = FilterItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true tells the base
        // class a rebind is needed, false that the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeFilterItem((SearchFilterModel) object, fieldId);
            case 1 :
                return onChangeResources((BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFilterItem(SearchFilterModel object, int fieldId) {
        // fieldId 0 means the whole model changed and sets the same bit as setFilterItem; every
        // other handled id sets a bit that reaches only its own views, e.g. sizeSubText (66) sets
        // 0x10, which matches only the 0x213 mask, so just sixthTile is rebound. Unlisted ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // searchWord
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // categorySubText
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // sizeSubText
        else if (fieldId == 66) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // colorSubText
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // isCheckIn
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // priceSubText
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // othersSubText
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeResources(BaseBindingResources object, int fieldId) {
        // Only a whole-object change (fieldId 0) matters here, because executeBindings reads plain
        // fields of the resources object and no per-property ids are handled.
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
        synchronized(this) {
            // Taking and clearing the bits in one locked block means a change that arrives while
            // the views are being written sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals once, so the whole pass works with one model and one
        // resources object even if a setter replaces them meanwhile.
        SearchFilterModel filterItem = this.filterItem;
        BaseBindingResources resources_ = this.resources;
        java.lang.String filterItemOthersSubText = null;
        java.lang.String filterItemColorSubText = null;
        java.lang.String filterItemCategorySubText = null;
        java.lang.String filterItemSizeSubText = null;
        java.lang.String filterItemPriceSubText = null;
        java.lang.String filterItemSearchWord = null;
        // Both visibility locals start at 0, which is View.VISIBLE, and each is written to a view
        // only under the same mask that computes it.
        int searchWordVisibility = 0;
        int checkInVisibility = 0;

        // 0x3ff covers every input bit from 0x1 to 0x200; each getter below is called only when
        // the model, its own property bit or 0x200 is set, and with a null model the strings stay
        // null.
        if ((dirtyFlags & 0x3ffL) != 0) {
                if ((dirtyFlags & 0x303L) != 0 && filterItem != null) {
                    filterItemOthersSubText = filterItem.getOthersSubText();
                }
                if ((dirtyFlags & 0x20bL) != 0 && filterItem != null) {
                    filterItemCategorySubText = filterItem.getCategorySubText();
                }
                if ((dirtyFlags & 0x213L) != 0 && filterItem != null) {
                    filterItemSizeSubText = filterItem.getSizeSubText();
                }
                if ((dirtyFlags & 0x283L) != 0 && filterItem != null) {
                    filterItemPriceSubText = filterItem.getPriceSubText();
                }
                // The header container is shown for any non-null search word and hidden when the
                // word or the whole model is null; a null model leaves filterItemSearchWord null,
                // so the container becomes GONE and titleText is cleared.
                if ((dirtyFlags & 0x205L) != 0) {
                    if (filterItem != null) {
                        filterItemSearchWord = filterItem.getSearchWord();
                    }
                    boolean searchWordIsNull = filterItemSearchWord == null;
                    if ((dirtyFlags & 0x205L) != 0) {
                        dirtyFlags |= searchWordIsNull ? 0x2000L : 0x1000L;
                    }
                    searchWordVisibility = searchWordIsNull ? View.GONE : View.VISIBLE;
                }
                if ((dirtyFlags & 0x241L) != 0) {
                    // A null model counts as not checked in, so the fifth tile stays VISIBLE; it
                    // is hidden only when getIsCheckIn() returns true.
                    boolean notCheckedIn = !(filterItem != null ? filterItem.getIsCheckIn() : false);
                    if ((dirtyFlags & 0x241L) != 0) {
                        dirtyFlags |= notCheckedIn ? 0x800L : 0x400L;
                    }
                    checkInVisibility = notCheckedIn ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0x223L) != 0 && filterItem != null) {
                    filterItemColorSubText = filterItem.getColorSubText();
                }
        }

        java.lang.String resourcesStringSearchFilterExecute = null;
        java.lang.String resourcesStringSearchFilterClear = null;
        java.lang.String resourcesStringSearchFilterGuide = null;
        java.lang.String resourcesStringSearchFilterWithPrice1 = null;
        java.lang.String resourcesStringSearchFilterWithOthers1 = null;
        java.lang.String resourcesStringSearchFilterWithSize1 = null;
        java.lang.String resourcesStringSearchFilterWithCategory1 = null;
        java.lang.String resourcesStringSearchFilterWithColor = null;

        // 0x3bb leaves out bits 0x4 and 0x40 because neither the search word nor the check-in
        // state uses a resource string; each tile label is reread whenever its own model property
        // changes, so label and subtext are always passed on together.
        if ((dirtyFlags & 0x3bbL) != 0) {
                // These three fixed strings depend only on the resources bit or a full rebind, so
                // a model change leaves the button, second tile and guide text untouched.
                if ((dirtyFlags & 0x202L) != 0 && resources_ != null) {
                    resourcesStringSearchFilterExecute = resources_.search_filter_execute;
                    resourcesStringSearchFilterClear = resources_.search_filter_clear;
                    resourcesStringSearchFilterGuide = resources_.search_filter_guide;
                }
                if ((dirtyFlags & 0x283L) != 0 && resources_ != null) {
                    resourcesStringSearchFilterWithPrice1 = resources_.search_filter_with_price;
                }
                if ((dirtyFlags & 0x303L) != 0 && resources_ != null) {
                    resourcesStringSearchFilterWithOthers1 = resources_.search_filter_with_others;
                }
                if ((dirtyFlags & 0x213L) != 0 && resources_ != null) {
                    resourcesStringSearchFilterWithSize1 = resources_.search_filter_with_size;
                }
                if ((dirtyFlags & 0x20bL) != 0 && resources_ != null) {
                    resourcesStringSearchFilterWithCategory1 = resources_.search_filter_with_category;
                }
                if ((dirtyFlags & 0x223L) != 0 && resources_ != null) {
                    resourcesStringSearchFilterWithColor = resources_.search_filter_with_color;
                }
        }

        // With null resources, each of these three views receives null text.
        if ((dirtyFlags & 0x202L) != 0) {
                TextViewBindingAdapter.setText(this.confirmButton, resourcesStringSearchFilterExecute);
                CommonComplexTileView.bindTextAndIconVisibility(this.secondTile, resourcesStringSearchFilterClear, false);
                TextViewBindingAdapter.setText(this.mboundView3, resourcesStringSearchFilterGuide);
        }
        if ((dirtyFlags & 0x20bL) != 0) {
                CommonComplexTileView.bindTextAndSubText(this.firstTile, resourcesStringSearchFilterWithCategory1, filterItemCategorySubText);
        }
        if ((dirtyFlags & 0x223L) != 0) {
                CommonComplexTileView.bindTextAndSubText(this.thirdTile, resourcesStringSearchFilterWithColor, filterItemColorSubText);
        }
        if ((dirtyFlags & 0x303L) != 0) {
                CommonComplexTileView.bindTextAndSubText(this.fourthTile, resourcesStringSearchFilterWithOthers1, filterItemOthersSubText);
        }
        // The fifth tile's visibility follows check-in (bit 0x40), while its text follows price
        // (bit 0x80), so either can change without redoing the other.
        if ((dirtyFlags & 0x241L) != 0) {
                this.fifthTile.setVisibility(checkInVisibility);
        }
        if ((dirtyFlags & 0x283L) != 0) {
                CommonComplexTileView.bindTextAndSubText(this.fifthTile, resourcesStringSearchFilterWithPrice1, filterItemPriceSubText);
        }
        if ((dirtyFlags & 0x213L) != 0) {
                CommonComplexTileView.bindTextAndSubText(this.sixthTile, resourcesStringSearchFilterWithSize1, filterItemSizeSubText);
        }
        if ((dirtyFlags & 0x205L) != 0) {
                this.container.setVisibility(searchWordVisibility);
                TextViewBindingAdapter.setText(this.titleText, filterItemSearchWord);
        }
    }

}
