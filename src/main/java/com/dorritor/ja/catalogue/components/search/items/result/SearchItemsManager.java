/*
 * Holds the paged state of an item search result list and drives the loading. setup supplies the
 * adapter, search word, category and sort choices. After that, searchItems or the scroll listener
 * call searchItemsInternal, whose callback merges each page of searched items with catalog details
 * into mItems, which the adapter shows. Paging rests on mStart, the count already loaded, and on
 * mIsBusy, which stops the scroll listener from starting a second request while one is running.
 * Favorite flags come from a separately read collection summary and are reapplied to every entry
 * after each page and after each favorite change.
 */
package com.dorritor.ja.catalogue.components.search.items.result;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.binding.FragmentItemSearchResultBinding;
import com.dorritor.ja.catalogue.components.check_in.CheckInStoreQueue;
import com.dorritor.ja.catalogue.components.common.DeepLinks;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.catalog.ItemList;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchParams;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.pdp.PdpTypeHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchItemsManager extends PdpTypeHolder {

    /**
     * Guards mItems and the favorite summary while server callbacks replace or update them;
     * callbacks take it and then call updateFavoriteItems, which takes it again, and this works
     * because Java monitors are reentrant.
     */
    @NonNull
    private transient final Object mLock = new Object();

    /**
     * The transient fields are skipped if this object is serialized and must be set again through
     * setup.
     */
    private transient ResultAdapter mAdapter;
    private transient SearchResultFragment.CategoryArgs mArguments;
    /**
     * True while a search request is outstanding; it is set at the start of searchItemsInternal
     * and cleared in both callbacks.
     */
    private transient boolean mIsBusy;
    private transient TransitionManager mTransitionManager;
    transient private String mSearchWord;
    /**
     * Sort choices built in setup; mSortIndex indexes into this list.
     */
    transient private List<SortEntry> mSortOrders;

    /**
     * Parameters of the last successful search, reused for further pages; null until a search
     * succeeds.
     */
    SearchParams searchItemParameters;
    /**
     * Holds the values that searchItemsInternal overwrites on the request parameters, so they can
     * be copied back to searchItemParameters if the request fails.
     */
    SearchParams mTmpSearchItemParameters;
    /**
     * After each success this equals the number of loaded entries, so it is the offset of the next
     * page; zero means the next result replaces the list.
     */
    private int mStart; // 開始位置
    /**
     * Total hits reported by the server, or -1 after clear, in which case no result message is
     * shown.
     */
    private int mTotal;
    /**
     * First visible row and its top pixel offset, saved when scrolling stops and used by
     * setSelectionFromTop.
     */
    private int mListScrollPosition;
    private int mListScrollTopPosition;
    /**
     * Favorites summary from the collection API; while it is null, no entry is shown as a
     * favorite.
     */
    private Summary mSummaryItems;

    /**
     * Entries backing the adapter, in server order, appended page by page.
     */
    final List<ItemEntry> mItems = new ArrayList<>();

    private int mSortIndex = 0;
    private boolean mIsInTab;
    SearchedItems mSearchedItems;
    SearchedItems.Facet mFacet;
    SearchedItems.Aggregations mAggregations;
    ItemList mCatalogItems;

    public SearchItemsManager() {
    }

    /**
     * Seeds the state from a result that was already fetched. mStart is taken from the page count,
     * so the next scroll request continues after it.
     */
    public SearchItemsManager(@NonNull SearchedItems searchedItems, @Nullable ItemList catalogItem) {
        mSearchedItems = searchedItems;
        mFacet = searchedItems.facet;
        mAggregations = searchedItems.aggregations;
        mCatalogItems = catalogItem;
        mTotal = searchedItems.total;
        mStart = searchedItems.count;

        setSearchedItems(searchedItems, catalogItem);
    }

    /**
     * Resets paging for a fresh first page; the -1 total hides the result message until a new
     * total is known.
     */
    private void clear() {
        mTotal = -1;
        mStart = 0;
        mListScrollPosition = 0;
        mListScrollTopPosition = 0;
        mSearchedItems = null;
        mCatalogItems = null;
        mItems.clear();
    }

    /**
     * Before any result arrives it reports true, so the first scroll can load. After that it
     * compares loaded entries with the server total: 20 loaded of 45 gives true, and 45 of 45
     * gives false.
     */
    private boolean hasNext() {
        return (mSearchedItems == null || mItems.size() < mSearchedItems.total);
    }

    /**
     * Changes params in place before sending. Locale, start offset, search word, sort and category
     * are filled from this manager's state, and the values they replace are kept in
     * mTmpSearchItemParameters for onFailure.
     */
    private void searchItemsInternal(@NonNull final SearchParams params, @NonNull final FragmentItemSearchResultBinding binding) {
        mIsBusy = true;
        if (mTmpSearchItemParameters == null) {
            mTmpSearchItemParameters =  new SearchParams();
        }

        params.locale = CatalogueConfig.getInstance().catalogueSearchLocale();
        // Only later pages override the start; for a first page the caller's start is sent
        // unchanged.
        if (mStart > 0) {
            mTmpSearchItemParameters .start = params.start;
            params.start = mStart;
        }
        // The word given to setup wins over any query already in params.
        if (!TextUtils.isEmpty(mSearchWord)) {
            mTmpSearchItemParameters.q = params.q;
            params.q = mSearchWord;
        }
        mTmpSearchItemParameters.sort = params.sort;
        mTmpSearchItemParameters.order = params.order;

        // SchemeのURLから渡されたソート順
        int index;
        // A sort from the URL is used only if it matches a configured option, and it then selects
        // that option. Otherwise the sort at mSortIndex is written into params. The flag is
        // cleared in both branches, so later pages follow mSortIndex.
        if (params.hasSchemeSearchParameters
                && params.sort != null
                && params.order != null
                && (index = findSortIndex(params.sort, params.order)) >= 0) {
            mSortIndex = index;
            params.hasSchemeSearchParameters = false;
        } else {
            SortEntry order = mSortOrders.get(mSortIndex);
            params.sort = order.sortField;
            params.order = order.direction;
            params.hasSchemeSearchParameters = false;
        }

        // The category from the fragment arguments is only a default and never replaces a category
        // already in params.
        if (mArguments != null && !TextUtils.isEmpty(mArguments.smallCategoryId)) {
            if (TextUtils.isEmpty(params.onlineCategory)) {
                params.onlineCategory = mArguments.smallCategoryId;
                mTmpSearchItemParameters.onlineCategory = params.onlineCategory;
            }
        }

        SearchItemsFragment.searchItemsInternal(params, new SearchItemsFragment.SearchCallback() {
            @Override
            public void onFailure(int errorCode) {
                // 元の値を戻す
                if (searchItemParameters == null) {
                    // With no successful search yet there is nothing to restore, so paging and
                    // sort go back to their defaults.
                    mStart = 0;
                    mSortIndex = 0;
                }  else {
                    // The last successful parameters get back the values this request overwrote,
                    // and mSortIndex is looked up again to match the restored sort and order; if
                    // no option matches, it keeps its current value.
                    mStart = searchItemParameters.start = mTmpSearchItemParameters .start;
                    searchItemParameters.q = mTmpSearchItemParameters .q;
                    searchItemParameters.sort = mTmpSearchItemParameters .sort;
                    searchItemParameters.order = mTmpSearchItemParameters .order;
                    searchItemParameters.onlineCategory = mTmpSearchItemParameters.onlineCategory;

                    SearchParams.SortType type;
                    SearchParams.SortOrder order;
                    for (int i=0; i<mSortOrders.size(); i++) {
                        type = mSortOrders.get(i).sortField;
                        if (type == searchItemParameters.sort) {
                            order = mSortOrders.get(i).direction;
                            if (order == searchItemParameters.order) {
                                mSortIndex = i;
                            }
                        }
                    }
                }

                // Clearing the busy flag lets the next scroll retry the load.
                mIsBusy = false;
            }

            @Override
            public void onSuccess(SearchedItems searchedItems, ItemList catalogItem) {
                synchronized (mLock) {
                    mTmpSearchItemParameters = null;
                    // These params become the basis for the following pages.
                    searchItemParameters = params;
                    // A zero start means this page begins a new search (first load, new query or
                    // new sort), so the old entries are dropped and the adapter is told before the
                    // new page is appended.
                    if (mStart == 0) {
                        clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mSearchedItems = searchedItems;
                    mFacet = searchedItems.facet;
                    mAggregations = searchedItems.aggregations;
                    mCatalogItems = catalogItem;

                    setSearchedItems(searchedItems, mCatalogItems);
                    updateFavoriteItems();
                }
                mTotal = searchedItems.total;
                setupResultMessage(binding);
                // The next page starts after all entries now held: after a first page of 20
                // entries the start becomes 20.
                mStart = mItems.size();
                mIsBusy = false;
            }
        });
    }

    /**
     * Appends one entry for each searched item that has an onlineID, paired with the catalog item
     * that has the same onlineID; when several catalog items share the id, the last one is used.
     * For example, searched ids A, null, B with catalog ids B, C give entry A with no catalog item
     * and entry B paired with catalog B. Every entry starts as not favorite.
     */
    private void setSearchedItems(@NonNull final SearchedItems searchedItems, @Nullable final ItemList catalogItem) {

        if (searchedItems.items == null) {
            return;
        }
        for (SearchedItems.Item searchedItem : searchedItems.items) {
            if (searchedItem.onlineID != null && catalogItem != null) {
                SearchedItems.Item item = searchedItem;
                ItemList.Item catalogItem2 = null;
                for (ItemList.Item catalogItem1 : catalogItem.items) {
                    if (searchedItem.onlineID.equals(catalogItem1.onlineID)) {
                        catalogItem2 = catalogItem1;
                    }
                }
                ItemEntry entry = new ItemEntry(item, catalogItem2, false);
                mItems.add(entry);
            } else if (searchedItem.onlineID != null) {
                mItems.add(new ItemEntry(searchedItem, null, false));
            }
        }
    }

    /**
     * Marks an entry as favorite when the summary lists its key, which is its onlineID, a hyphen
     * and the color code of its default SKU: onlineID 123 with color 09 matches an online store Id
     * of 123-09. Without a summary, every entry is cleared. Entries lacking a default SKU or
     * onlineID keep their flag. The adapter is refreshed in both paths.
     */
    private void updateFavoriteItems() {
        synchronized (mLock) {
            if (mSummaryItems == null || mSummaryItems.item == null || mSummaryItems.item.onlineStore == null) {
                for (ItemEntry item : mItems) {
                    item.favorite = false;
                }
                mAdapter.notifyDataSetChanged();
                return;
            }

            SearchedItems.Item.SKU sku;
            for (ItemEntry item : mItems) {
                sku = item.item.getDefaultSKUObject();
                if (sku == null || item.item.onlineID == null) {
                    continue;
                }

                item.favorite = false;
                for (Summary.Item.OnlineStore onlineItem : mSummaryItems.item.onlineStore) {
                    if (onlineItem.Id.equals(item.item.onlineID + "-" + sku.colorCode)) {
                        item.favorite = true;
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes a favorite on the server and, on success, reads the summary again so the flags
     * follow the server; a failure leaves the flags as they were.
     */
    public void deleteFavoriteItem(String onlineID) {
        CollectionModel model = CollectionModel.getInstance();
        model.deleteFavoriteItem(onlineID, new ResponseCallback<CollectionApiStatus>() {
            @Override
            public void onFailure(int errorCode, @Nullable CollectionApiStatus status) {
            }

            @Override
            public void onSuccess(@NonNull CollectionApiStatus status) {
                synchronized (mLock) {
                    updateSummary();
                }
            }
        });
    }

    /**
     * Returns the position of the option with this field and direction, or -1 when none matches:
     * Price with Desc gives 3 when the price sorts exist and -1 when they don't.
     */
    public int findSortIndex(SearchParams.SortType sortType, SearchParams.SortOrder sortOrder) {
        for (int i = 0; i < mSortOrders.size(); i++) {
            SortEntry order = mSortOrders.get(i);
            if (order.sortField.equals(sortType) && order.direction.equals(sortOrder)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    public String[] getSortDisplayArray() {
        String[] sortOrder = new String[mSortOrders.size()];
        for (int i = 0; i < sortOrder.length; i++) {
            sortOrder[i] = mSortOrders.get(i).name;
        }
        return sortOrder;
    }

    public int getSortSelectedIndex() {
        return mSortIndex;
    }

    public boolean hasData() {
        return !mItems.isEmpty();
    }

    /**
     * Adds a favorite on the server, then refreshes the flags from the summary the same way
     * deleteFavoriteItem does.
     */
    public void postFavoriteItem(String onlineID) {
        CollectionModel model = CollectionModel.getInstance();
        model.createFavoriteItem(onlineID, new ResponseCallback<CollectionApiStatus>() {
            @Override
            public void onFailure(int errorCode, @Nullable CollectionApiStatus status) {
            }

            @Override
            public void onSuccess(@NonNull CollectionApiStatus status) {
                synchronized (mLock) {
                    updateSummary();
                }
            }
        });
    }

    /**
     * Fetches the favorites summary and applies it, doing the same as updateSummary.
     */
    public void readFavoriteItem () {
        CollectionModel model = CollectionModel.getInstance();
        model.readSummary(CollectionModel.SummaryType.ITEM,
                new ResponseCallback<Summary>() {
                    @Override
                    public void onFailure(int errorCode, @Nullable Summary get) {
                    }

                    @Override
                    public void onSuccess(@NonNull Summary get) {
                        synchronized (mLock) {
                            mSummaryItems = get;
                            updateFavoriteItems();
                        }
                    }
                });
    }

    /**
     * Starts from empty parameters, so sort, word, category and locale all come from this
     * manager's state; mStart is kept, so this call also continues paging.
     */
    public void searchItems(@NonNull FragmentItemSearchResultBinding binding) {
        SearchParams params = new SearchParams();
        searchItemsInternal(params, binding);
    }

    /**
     * Starts a new search from the first page with the caller's parameters.
     */
    public void searchItems(@NonNull SearchParams searchItemParameters, @NonNull final FragmentItemSearchResultBinding binding) {
        mStart = 0;
        mTmpSearchItemParameters = searchItemParameters;
        searchItemsInternal(searchItemParameters, binding);
    }

    public void setIsInTab(boolean isInTab) {
        mIsInTab = isInTab;
    }

    public void setOnItemClickListener(@NonNull ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String itemDetailBaseUrl = MobileAppModel.getInstance().getCachedStart().get("item_detail_base_url");
                // Nothing opens when the cached start config has no item detail base URL.
                if (TextUtils.isEmpty(itemDetailBaseUrl)) {
                    return;
                }
                // Rows must be ItemTileView instances for this cast to succeed.
                ItemTileView itemTileView = (ItemTileView) view;
                ProductItemInfo info = itemTileView.getItemInfo();
                Uri uri = null;
                // Inside a tab the transition type is fixed at 2; otherwise it comes from the
                // cached start config.
                int transitionType = (mIsInTab) ?
                            2 :
                            MobileAppModel.getInstance().getCachedStart().getInt("item_search_transition_type");
                // The inherited PDP type picks the link builder; any value other than catalog or
                // ec leaves uri null, and nothing opens.
                if (mPDPType.equals("catalog")) {
                    uri = DeepLinks.getDeepLink(info.getOnlineId(), transitionType);
                } else if (mPDPType.equals("ec")) {
                    uri = DeepLinks.buildItemDeepLink(info.getOnlineId(), transitionType);
                }
                if (uri == null) {
                    return;
                }
                mTransitionManager.routeUri(uri);
            }
        });
    }

    public void setOnScrollListener(@NonNull ListView listView, @NonNull FragmentItemSearchResultBinding binding) {
        // 最後まで表示された
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when the first visible index plus the visible count
                // reaches the total, for example rows 15 to 19 of 20. A new page is requested only
                // when no request is running and the server has more.
                if (totalItemCount == firstVisibleItem + visibleItemCount && !mIsBusy) {
                    if (hasNext()) {
                        // Before any successful search there are no saved parameters, so a fresh
                        // parameter set is used.
                        if (searchItemParameters == null) {
                            searchItems(binding);
                        } else {
                            searchItemsInternal(searchItemParameters, binding);
                        }
                    }
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position and offset are saved when idle for setSelectionFromTop to restore.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Saved only when idle, so the values describe a settled position.
                    mListScrollPosition = view.getFirstVisiblePosition();
                    mListScrollTopPosition = view.getChildAt(0).getTop();
                }
            }
        });
    }

    public void setSelectionFromTop(@NonNull ListView listView) {
        listView.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
    }

    /**
     * Picking the current index does nothing. Otherwise a zero mStart makes the callback clear the
     * list, so results reload from the first page. The saved parameters get start -1, which
     * searchItemsInternal leaves as is because mStart is 0.
     */
    public void setSortSelectedIndex(int index, @NonNull FragmentItemSearchResultBinding binding) {
        if (mSortIndex != index) {
            mSortIndex = index;

            mStart = 0;
            if (searchItemParameters == null) {
                searchItems(binding);
            } else {
                searchItemParameters.start = -1;
                searchItemsInternal(searchItemParameters, binding);
            }
        }
    }

    /**
     * Must run before any search, because searchItemsInternal reads mSortOrders and the callbacks
     * notify mAdapter.
     */
    public void setup(@NonNull TransitionManager transitionManager, @NonNull ResultAdapter adapter, @Nullable String searchWord, @Nullable SearchResultFragment.CategoryArgs arguments) {
        mTransitionManager = transitionManager;
        mAdapter = adapter;
        mSearchWord = searchWord;
        mArguments  = arguments;

        BaseBindingResources resources = new BaseBindingResources();
        mSortOrders = new ArrayList<>();
        mSortOrders.add(new SortEntry(resources.search_sort_by_recommendation, SearchParams.SortType.Online, SearchParams.SortOrder.Asc));
        mSortOrders.add(new SortEntry(resources.search_sort_by_new_arrival, SearchParams.SortType.SalesStart, SearchParams.SortOrder.Desc));
        // Price sorts are offered only when the check-in store queue has no stores, so the list
        // holds four options or only two.
        if (!CheckInStoreQueue.getInstance().hasStores()) {
            mSortOrders.add(new SortEntry(resources.search_sort_by_price_ascending, SearchParams.SortType.Price, SearchParams.SortOrder.Asc));
            mSortOrders.add(new SortEntry(resources.search_sort_by_price_descending, SearchParams.SortType.Price, SearchParams.SortOrder.Desc));
        }
    }

    public void setupResultMessage(@NonNull FragmentItemSearchResultBinding binding) {
        // Nothing is shown while the total is -1; otherwise the total fills the format string from
        // resources.
        if (mTotal != -1) {
            BaseBindingResources resources = new BaseBindingResources();
            binding.setTitle(String.format(resources.search_result, mTotal));
        }
    }

    public void updateSummary() {
        CollectionModel model = CollectionModel.getInstance();
        model.readSummary(CollectionModel.SummaryType.ITEM, new ResponseCallback<Summary>() {
            @Override
            public void onFailure(int errorCode, @Nullable Summary get) {
            }

            @Override
            public void onSuccess(@NonNull Summary get) {
                synchronized (mLock) {
                    mSummaryItems = get;
                    updateFavoriteItems();
                }
            }
        });
    }

    /**
     * One sort option: its label, plus the sort field and direction written into the request.
     */
    private static class SortEntry {
        @NonNull
        public final String name;
        @NonNull
        public final SearchParams.SortType sortField;
        @NonNull
        public final SearchParams.SortOrder direction;

        public SortEntry(@NonNull String name, @NonNull SearchParams.SortType sortField, @NonNull SearchParams.SortOrder direction) {
            super();
            this.name = name;
            this.sortField  = sortField;
            this.direction = direction;
        }
    }

    /**
     * One row of the result list: the searched item, its catalog counterpart when one matched (may
     * be null), and whether the favorites summary lists it.
     */
    public static class ItemEntry implements Serializable {

        public SearchedItems.Item item;
        public ItemList.Item catalogItem;
        public boolean favorite;

        public ItemEntry(@NonNull SearchedItems.Item item, @Nullable ItemList.Item catalogItem, boolean favorite) {
            this.item = item;
            this.catalogItem = catalogItem;
            this.favorite = favorite;
        }
    }
}
