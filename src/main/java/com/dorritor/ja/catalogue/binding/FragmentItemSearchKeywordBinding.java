/*
 * Binds a search screen's hint text and a label's text and visibility to three inputs: a resources
 * object, an observable search-terms object and a filter flag. Setters and observable callbacks OR
 * input bits into mDirtyFlags and request a rebind. executeBindings takes and clears that mask
 * under the lock and updates only the views whose masks intersect it. Resources is registered as
 * an observable at local field id 0 and searchItem at id 1, so their own notifications feed the
 * same path as the setters.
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
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView;
import com.dorritor.ja.catalogue.components.search.items.keyword.SearchTermsObservable;

public class FragmentItemSearchKeywordBinding extends AbstractWordSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.searchTileViewArea, 4);
        sViewsWithIds.put(R.id.frameLayoutWrapper, 5);
        sViewsWithIds.put(R.id.commonScrollView, 6);
        sViewsWithIds.put(R.id.linearLayoutWrapper, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentItemSearchKeywordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentItemSearchKeywordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields: resources at id 0 and searchItem at id
        // 1, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.dorritor.ja.catalogue.components.common.view.CommonScrollView) bindings[6]
            , (com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Tags are cleared once mapBindings has used them to locate the views.
        this.wordSearchTile.setTag(null);
        this.titleText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of every input mask in executeBindings (0x11, 0x15, 0x1a), so it alone
            // forces a full recompute.
            mDirtyFlags = 0x10L;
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false and stores nothing. Id 35 unboxes, so a null or non-Boolean
        // value throws, while ids 60 and 12 accept null.
        boolean variableSet = true;
        if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else if (12 == variableId) {
            setSearchItem((SearchTermsObservable) variable);
        }
        else if (35 == variableId) {
            setFilterEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setSearchItem(@Nullable SearchTermsObservable SearchItem) {
        // Moves the registration at local field 1 to the new object. Its later notifications then
        // mark 0x2 or 0x8 through onSearchItemChanged.
        updateRegistration(1, SearchItem);
        this.searchItem = SearchItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setFilterEnabled(boolean filterEnabled) {
        // filterEnabled is not observed, so this setter is the only path by which a change to it
        // reaches the hint.
        this.filterEnabled = filterEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes each notification by its registration slot. Returning true schedules a rebind,
        // and false drops the notification.
        switch (localFieldId) {
        case 0 :
            return onResourcesChanged((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        case 1 :
            return onSearchItemChanged((SearchTermsObservable) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(com.dorritor.ja.catalogue.BaseBindingResources resources, int fieldId) {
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
    private boolean onSearchItemChanged(SearchTermsObservable searchItem, int fieldId) {
        // Field id 0 marks the whole searchItem dirty (0x2), while property id 20 marks only its
        // search terms (0x8). Both reach the label visibility through mask 0x1a, and any other
        // property id is ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 20: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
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
        BaseBindingResources resources = this.resources;
        SearchTermsObservable searchItem = this.searchItem;
        boolean filterEnabled = this.filterEnabled;
        String resourcesTitle = null;
        String resourcesCancel = null;
        String resourcesSearchKeywordPlaceholder = null;
        String resourcesSearchKeywordStocklistPlaceholder = null;
        boolean hasSearchTerms = false;
        int historyClearVisibility = 0;
        String resourcesSearchKeywordStocklistPlaceholderResourcesSearchKeywordPlaceholder = null;


        if ((dirtyFlags & 0x11L) != 0) {

                if (resources != null) {
                    resourcesTitle = resources.search_history_clear_button;
                    resourcesCancel = resources.message_cancel;
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                // Mask 0x1a is all, search terms or searchItem, but not resources. A null
                // searchItem counts as having no terms.
                if (searchItem != null) {
                        hasSearchTerms = searchItem.hasSearchTerms();
                }

            // This repeats the outer mask, so it always holds here.
            if((dirtyFlags & 0x1aL) != 0) {
                if(hasSearchTerms) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
                // INVISIBLE rather than GONE keeps the label's space in the layout. Example: a
                // null searchItem gives hasSearchTerms false, so titleText becomes INVISIBLE.
                historyClearVisibility = ((hasSearchTerms) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Mask 0x15 is all, filterEnabled or resources. It sets 0x40 when filtering is on and
            // 0x20 otherwise, so the next step reads only one placeholder.
            if((dirtyFlags & 0x15L) != 0) {
                if(filterEnabled) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x60L) != 0) {
                // When resources is null, neither placeholder is read and the hint ends up null.
                if ((dirtyFlags & 0x20L) != 0 && resources != null) {
                    resourcesSearchKeywordPlaceholder = resources.search_keyword_placeholder;
                }
                if ((dirtyFlags & 0x40L) != 0 && resources != null) {
                    resourcesSearchKeywordStocklistPlaceholder = resources.stockpiles_keyword_placeholder;
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {
                // Example: filterEnabled true picks the stockpiles placeholder and false picks the
                // keyword placeholder. The other local stays null.
                resourcesSearchKeywordStocklistPlaceholderResourcesSearchKeywordPlaceholder = filterEnabled ? resourcesSearchKeywordStocklistPlaceholder : resourcesSearchKeywordPlaceholder;
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // The hint is rebound whenever resources or filterEnabled changes, with a fixed true
            // as the third argument.
            CommonWordSearchTileView.bindHintAndDivider(this.wordSearchTile, resourcesSearchKeywordStocklistPlaceholderResourcesSearchKeywordPlaceholder, Boolean.valueOf(true));
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // titleText takes its text under the resources mask and its visibility under the
            // search-terms mask, so a change in search terms leaves the text alone.
            TextViewBindingAdapter.setText(this.titleText, resourcesTitle);
            TextViewBindingAdapter.setText(this.descriptionText, resourcesCancel);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.titleText.setVisibility(historyClearVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resources
        flag 1 (0x2L): searchItem
        flag 2 (0x4L): filterEnabled
        flag 3 (0x8L): searchItem search terms
        flag 4 (0x10L): all
        flag 5 (0x20L): hint is resources.search_keyword_placeholder
        flag 6 (0x40L): hint is resources.stockpiles_keyword_placeholder
        flag 7 (0x80L): android.view.View.INVISIBLE
        flag 8 (0x100L): android.view.View.VISIBLE
    flag mapping end*/
}
