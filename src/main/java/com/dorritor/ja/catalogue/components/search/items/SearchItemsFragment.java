/*
 * Runs catalogue keyword and category searches and builds the tappable category lists for three
 * levels of search screens, each level pushing the next screen through the TransitionManager. The
 * static search methods share the sIsSearching flag, so a new search is dropped while one is still
 * running. When a store is checked in, a search also fetches that store's item list for the
 * results before calling back. Instance state comes from setFragmentArguments and
 * setTransitionManager and should be set before the setup methods run, because their click
 * handlers push screens through mTransitionManager and copy mFragmentArguments into each new
 * fragment. The path runs setupFirstFragment to SecondSearchFragment, setupSecondFragment to
 * ThirdSearchFragment, and setupThirdFragment to a category search that opens
 * SearchResultFragment.
 */
package com.dorritor.ja.catalogue.components.search.items;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.components.check_in.CheckInStoreQueue;
import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;
import com.dorritor.ja.catalogue.components.search.items.fragments.SecondSearchFragment;
import com.dorritor.ja.catalogue.components.search.items.fragments.ThirdSearchFragment;
import com.dorritor.ja.catalogue.components.search.items.keyword.SearchFragment;
import com.dorritor.ja.catalogue.components.search.items.result.SearchResultFragment;
import com.dorritor.ja.catalogue.components.search.items.text.AlignedTextView;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.catalog.CatalogModel;
import com.dorritor.ja.catalogue.models.api.catalog.ItemList;
import com.dorritor.ja.catalogue.models.api.catalog.Taxonomy;
import com.dorritor.ja.catalogue.models.api.catalog_search.CatalogSearchModel;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchParams;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;
import com.dorritor.ja.catalogue.models.api.catalog_search.Suggest;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.SearchTerms;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchItemLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.pdp.PdpTypeHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SearchItemsFragment extends PdpTypeHolder {
    /**
     * Bundle key for a serialized BaseLayoutObject.Result; when an incoming bundle holds it, the
     * screens switch to stock-pile mode and the key is passed on to each pushed fragment.
     */
    public static final String STOCK_PILE_CATEGORY_LAYOUT_KEY = "STOCK_PILE_CATEGORY_LAYOUT_KEY";
    private static final String TYPE_ONLINE_STORE = "onlinestore";
    /**
     * Static, so one guard covers every instance: set in searchItemsInternal and cleared on every
     * terminal callback path, and while it is true searchItemsWord and searchItemsCategory return
     * without searching or calling back.
     */
    private static boolean sIsSearching;
    /**
     * Taken from the CategoryArgs or ThirdSearchArgs at the second and third levels and handed to
     * SearchFragment when keyword search opens.
     */
    private String mCheckInStoreName;
    /**
     * Pushes every screen opened from here; removeTransitionManager sets it to null, and only the
     * third-level click handler and its search callback check for null first.
     */
    private transient TransitionManager mTransitionManager;
    /**
     * The "scheme:type" value from the incoming arguments, "" when absent; it picks the cached
     * search item layout and drives isTypeOnline.
     */
    private String mType;
    /**
     * Filtered copy built by setFragmentArguments, merged into each pushed fragment so title, type
     * and stock-pile layout follow the user down the stack; null until arguments have been set.
     */
    private transient Bundle mFragmentArguments;
    /**
     * Non-null only in stock-pile mode; it then replaces the cached layout for row styling and
     * rows become plain centered tiles.
     */
    private BaseLayoutObject.Result mStockPileCategoryLayout;
    public int scrollY;

    /**
     * Records the word with the collection service; both callbacks are empty, so the outcome is
     * ignored, and a null word sends nothing.
     */
    public static void postSearchTerms(@Nullable String searchWord) {
        if (searchWord == null) {
            return;
        }
        CollectionModel.getInstance().createSearchTerm(searchWord, new ResponseCallback<CollectionApiStatus>() {
            @Override
            public void onSuccess(@NonNull CollectionApiStatus response) {
            }

            @Override
            public void onFailure(final int responseCode, @Nullable final CollectionApiStatus response) {
            }
        });
    }

    /**
     * Resets the shared guard so the next searchItemsWord or searchItemsCategory call is not
     * dropped.
     */
    public static void clearSearchingFlag() {
        sIsSearching = false;
    }

    private static void showSearchNoResultMessage(@NonNull Context context) {
        CommonToast.create(context, new BaseBindingResources().search_result_matched_product_not_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills locale and page count from configuration, then searches; the count is the cached
     * start's "api_limit_count", the same limit readSearchSuggest uses. The caller's callback
     * always runs before the flag is cleared, so a search started from inside that callback
     * returns early.
     */
    public static void searchItemsInternal(@NonNull SearchParams searchParams,
                                           @NonNull final SearchCallback searchCallback) {
        sIsSearching = true;
        searchParams.locale = CatalogueConfig.getInstance().catalogueSearchLocale();
        Start cachedStart = MobileAppModel.getInstance().getCachedStart();
        searchParams.count = cachedStart.getInt("api_limit_count");
        CatalogSearchModel.getInstance().searchItem(searchParams, new ResponseCallback<SearchedItems>() {
            @Override
            public void onSuccess(@NonNull final SearchedItems searchedItems) {
                // The store at the head of the check-in queue decides whether store stock is
                // fetched; an empty storeId means not checked in.
                CheckInStore checkInStore = CheckInStoreQueue.getInstance().peekStore();
                String storeId = checkInStore == null ? "" : checkInStore.imsStoreId6;
                // when checked in to a store, also fetch that store's item list for the results
                if (!storeId.isEmpty()) {
                    // IDs keep the result order; with null items the array is empty and the item
                    // list is still requested.
                    List<String> ids = new ArrayList<>();
                    if (searchedItems.items != null) {
                        for (SearchedItems.Item item : searchedItems.items) {
                            ids.add(item.onlineID);
                        }
                    }
                    CatalogModel.getInstance().getItemList(storeId, ids.toArray(new String[ids.size()]), null, new ResponseCallback<ItemList>() {
                        @Override
                        public void onSuccess(@NonNull ItemList itemList) {
                            searchCallback.onSuccess(searchedItems, itemList);
                            sIsSearching = false;
                        }

                        @Override
                        public void onFailure(final int responseCode, @Nullable final ItemList itemList) {
                            // An item list failure is turned into success with a null list, so
                            // callers read a null itemList as no store data rather than as a
                            // failed search.
                            searchCallback.onSuccess(searchedItems, null);
                            sIsSearching = false;
                        }
                    });
                } else {
                    searchCallback.onSuccess(searchedItems, null);
                    sIsSearching = false;
                }
            }

            @Override
            public void onFailure(final int responseCode, @Nullable final SearchedItems response) {
                // Only the response code reaches the caller; the partial response body is dropped.
                searchCallback.onFailure(responseCode);
                sIsSearching = false;
            }
        });
    }

    /**
     * Keyword search that sorts by online order ascending, shows a toast when nothing matches, and
     * still passes zero-hit results on to the caller.
     */
    public static void searchItemsWord(@NonNull final Context context,
                                       @Nullable String searchWord,
                                       @NonNull final SearchCallback searchCallback) {
        // A word equal to one AppConfig.delimiters entry shows the no-result toast without any
        // request; this runs before the busy check, so the toast appears even while another search
        // runs.
        if (!TextUtils.isEmpty(searchWord) && Arrays.asList(AppConfig.delimiters).contains(searchWord)) {
            showSearchNoResultMessage(context);
            return;
        }

        // A search already running drops this call silently and searchCallback is never invoked.
        if (sIsSearching) {
            return;
        }

        SearchParams searchParams = new SearchParams();
        // A null or empty word starts nothing, records no search term and never calls back.
        if (!TextUtils.isEmpty(searchWord)) {
            searchParams.q = searchWord;
            searchParams.sort = SearchParams.SortType.Online;
            searchParams.order = SearchParams.SortOrder.Asc;
            searchItemsInternal(searchParams, new SearchCallback() {
                @Override
                public void onSuccess(@NonNull SearchedItems searchedItems, @Nullable ItemList itemList) {
                    // Total 0 shows the toast, but the results are still forwarded so the caller
                    // can decide what to show.
                    if (searchedItems.total == 0) {
                        showSearchNoResultMessage(context);
                    }
                    searchCallback.onSuccess(searchedItems, itemList);
                }

                // Failures stop here, so the caller's callback only ever sees success.
                @Override
                public void onFailure(final int responseCode) {
                }
            });
            // The term is recorded as soon as the search starts, whatever its outcome.
            postSearchTerms(searchWord);
        }
    }

    /**
     * Category counterpart of searchItemsWord that filters by the small category id; null args or
     * an empty id start nothing and never call back.
     */
    public static void searchItemsCategory(@NonNull final Context context,
                                           @Nullable SearchResultFragment.CategoryArgs categoryArgs,
                                           @NonNull final SearchCallback searchCallback) {
        if (sIsSearching) {
            return;
        }

        SearchParams searchParams = new SearchParams();
        if (categoryArgs != null && !TextUtils.isEmpty(categoryArgs.smallCategoryId)) {
            searchParams.onlineCategory = categoryArgs.smallCategoryId;
            searchParams.sort = SearchParams.SortType.Online;
            searchParams.order = SearchParams.SortOrder.Asc;
            searchItemsInternal(searchParams, new SearchCallback() {
                @Override
                public void onSuccess(@NonNull SearchedItems searchedItems, @Nullable ItemList itemList) {
                    if (searchedItems.total == 0) {
                        showSearchNoResultMessage(context);
                    }
                    searchCallback.onSuccess(searchedItems, itemList);
                }

                @Override
                public void onFailure(final int responseCode) {
                }
            });
        }
    }

    /**
     * Merges the stored arguments over the fragment's own bundle, so shared keys take the stored
     * values; the fragment's newInstance must already have set a bundle because getArguments is
     * used directly.
     */
    private void addFragmentArguments(@NonNull Fragment fragment) {
        if (mFragmentArguments != null) {
            Bundle args = fragment.getArguments();
            args.putAll(mFragmentArguments);
            fragment.setArguments(args);
        }
    }

    /**
     * Picks the style for category rows: the stock-pile layout first, then the first CATEGORY
     * entry in the cached layout for mType, else a default built from null.
     */
    @NonNull
    private SearchItemLabelStyle getTaxonomiesLayoutData(Context context) {
        if (mStockPileCategoryLayout != null) {
            return new SearchItemLabelStyle(context, mStockPileCategoryLayout);
        }

        BaseLayoutObject baseLayoutObject = MobileAppModel.getInstance().getCachedSearchItemLayout(mType);
        if (baseLayoutObject != null) {
            for (BaseLayoutObject.Result result : baseLayoutObject.results) {
                SearchItemLabelStyle layout = new SearchItemLabelStyle(context, result);
                if (layout.getItemType() == SearchItemLabelStyle.ItemType.CATEGORY) {
                    return layout;
                }
            }
        }
        // in case it is not defined in the JSON or no JSON is available in the cache
        return new SearchItemLabelStyle(context, null);
    }

    public String getCheckInStoreName() {
        return mCheckInStoreName;
    }

    /**
     * True only when the last non-null bundle given to setFragmentArguments held a layout under
     * STOCK_PILE_CATEGORY_LAYOUT_KEY.
     */
    public boolean isStockPileSearch() {
        return mStockPileCategoryLayout != null;
    }

    public boolean isTypeOnline() {
        return TYPE_ONLINE_STORE.equals(mType);
    }

    public void openBarcodeScan() {
        mTransitionManager.routeUri(Uri.parse("shopapp://barcode_scan"));
    }

    /**
     * Passes mPDPTypeKeyword, which setupFirstFragment fills from the KEYWORD label link, so its
     * value depends on whether that ran first.
     */
    public void openKeywordSearchFragment() {
        SearchFragment searchFragment = SearchFragment.newInstance(mCheckInStoreName, mPDPTypeKeyword);
        addFragmentArguments(searchFragment);
        mTransitionManager.pushScreen(searchFragment, true);
    }

    /**
     * Forwards the layout request and hands both outcomes back unchanged.
     */
    public void readSearchItemLayout(@Nullable String layoutId,
                                     @NonNull final ResponseCallback<SearchItemLayout> responseCallback) {
        MobileAppModel.getInstance().getSearchItemLayout(layoutId, new ResponseCallback<SearchItemLayout>() {

            @Override
            public void onSuccess(@NonNull SearchItemLayout response) {
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(final int responseCode, @Nullable final SearchItemLayout response) {
                responseCallback.onFailure(responseCode, response);
            }
        });
    }

    /**
     * Without a cached start the method returns without calling either callback, so a caller
     * waiting on it gets no answer.
     */
    public void readSearchSuggest(@NonNull String searchWord,
                                  @NonNull final ResponseCallback<Suggest[]> responseCallback) {
        Start cachedStart = MobileAppModel.getInstance().getCachedStart();
        if (cachedStart == null) {
            return;
        }

        int limit = cachedStart.getInt("api_limit_count");
        CatalogSearchModel.getInstance().getSuggest(searchWord, limit, new ResponseCallback<Suggest[]>() {

            @Override
            public void onSuccess(@NonNull Suggest[] response) {
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(final int responseCode, @Nullable final Suggest[] response) {
                responseCallback.onFailure(responseCode, response);
            }
        });
    }

    /**
     * Forwards the saved search terms request and both outcomes unchanged.
     */
    public void readSearchTerms(@NonNull final ResponseCallback<SearchTerms> responseCallback) {
        CollectionModel.getInstance().readSearchTerm(new ResponseCallback<SearchTerms>() {

            @Override
            public void onSuccess(@NonNull SearchTerms response) {
                responseCallback.onSuccess(response);

            }

            @Override
            public void onFailure(final int responseCode, @Nullable final SearchTerms response) {
                responseCallback.onFailure(responseCode, response);
            }
        });
    }

    /**
     * Forwards the category tree request and both outcomes unchanged.
     */
    public void readTaxonomy(@NonNull final ResponseCallback<Taxonomy[]> responseCallback) {
        CatalogModel.getInstance().readTaxonomy(new ResponseCallback<Taxonomy[]>() {

            @Override
            public void onSuccess(@NonNull Taxonomy[] response) {
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(final int responseCode, @Nullable final Taxonomy[] response) {
                responseCallback.onFailure(responseCode, response);
            }
        });
    }

    public void removeTransitionManager() {
        mTransitionManager = null;
    }

    /**
     * Forwards the search term deletion and both outcomes unchanged.
     */
    public void deleteSearchTerm(@NonNull final ResponseCallback<CollectionApiStatus> responseCallback) {
        CollectionModel.getInstance().deleteSearchTerm(new ResponseCallback<CollectionApiStatus>() {
            @Override
            public void onSuccess(@NonNull CollectionApiStatus response) {
                responseCallback.onSuccess(response);

            }

            @Override
            public void onFailure(final int responseCode, @Nullable final CollectionApiStatus response) {
                responseCallback.onFailure(responseCode, response);
            }
        });
    }

    public void setCheckInStoreName(String checkInStoreName) {
        mCheckInStoreName = checkInStoreName;
    }

    /**
     * Keeps only the title, a non-empty type and the stock-pile layout from the bundle; a null
     * bundle leaves all earlier state as it was. For example, a bundle with "scheme:type" of
     * "onlinestore" and no layout gives mType "onlinestore", isTypeOnline true and normal mode.
     */
    public void setFragmentArguments(@Nullable Bundle arguments) {
        if (arguments == null) {
            return;
        }

        Bundle args = new Bundle();
        // The title is copied even when absent, so the key always exists in the forwarded bundle,
        // possibly holding null.
        args.putString("scheme:title", arguments.getString("scheme:title"));

        mType = arguments.getString("scheme:type", "");
        if (!TextUtils.isEmpty(mType)) {
            args.putString("scheme:type", mType);
        }

        // Read on every non-null call, so a bundle without the key turns stock-pile mode back off.
        mStockPileCategoryLayout = (BaseLayoutObject.Result) arguments.getSerializable(STOCK_PILE_CATEGORY_LAYOUT_KEY);
        if (mStockPileCategoryLayout != null) {
            args.putSerializable(STOCK_PILE_CATEGORY_LAYOUT_KEY, mStockPileCategoryLayout);
        }

        mFragmentArguments = args;
    }

    public void setTransitionManager(@NonNull TransitionManager transitionManager) {
        mTransitionManager = transitionManager;
    }

    /**
     * In stock-pile mode nothing changes and the grid keeps its current visibility; otherwise the
     * grid opens the barcode scanner, the label opens keyword search and the text sits between the
     * two buttons.
     */
    public void setupBarcodeScanIfNeed(View gridView, View label, TextView textView) {
        if (isStockPileSearch()) {
            return;
        }

        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsTracker().trackTap("shopapp://barcode_scan", "/product_search/");
                openBarcodeScan();
            }
        });

        RelativeLayout.LayoutParams labelLayoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
        // Both the start/end and left/right rule pairs are set, so the label is pinned to the
        // start edge whatever rules the layout parameters held; a value of 0 removes a rule.
        labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        label.setLayoutParams(labelLayoutParams);

        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeywordSearchFragment();
            }
        });

        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // These ids must be siblings in the same RelativeLayout as textView for the rules to place
        // it between them.
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.itemSearchButton);
        textLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.barcodeScanButton);
        textView.setLayoutParams(textLayoutParams);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // The grid is shown only after its listeners and layout rules are in place.
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the top-level list from the layout results in order, so screen order follows the
     * layout data. KEYWORD adds no row and only stores its link, CATEGORY adds one row per usable
     * taxonomy, and NORMAL adds one row; a null context leaves the list unchanged.
     */
    public void setupFirstFragment(@Nullable final Context context,
                                   @NonNull final LinearLayout view,
                                   @NonNull final Taxonomy[] categories,
                                   @NonNull SearchItemLayout searchItemLayout) {
        if (context == null) {
            return;
        }

        final LinearLayout linearLayout = view.findViewById(R.id.linearLayoutCategories);
        // Clearing first keeps a repeat call from adding a second copy of every row.
        linearLayout.removeAllViews();

        for (final BaseLayoutObject.Result result : searchItemLayout.results) {
            final SearchItemLabelStyle layout = new SearchItemLabelStyle(context, result);
            switch (layout.getItemType()) {
                case KEYWORD:
                    setPDPTypeKeywordWithLink(layout.getLabelLink());
                    break;
                case CATEGORY:
                    // The category link is stored before the rows are built, and the click
                    // handlers read mPDPTypeCategory only when tapped, so a later CATEGORY entry's
                    // link would be used.
                    setPDPTypeCategoryWithLink(layout.getLabelLink());
                    for (final Taxonomy taxonomy : categories) {
                        // Children are required because they become the next level's list.
                        if (taxonomy.title == null || taxonomy.id == null || taxonomy.children == null) {
                            continue;
                        }

                        AlignedTextView alignedTextView = new AlignedTextView(context);
                        alignedTextView.setText(taxonomy.title);

                        if (layout.hasBackgroundColor()) {
                            alignedTextView.setBackgroundColor(layout.getBackgroundColor());
                        }

                        if (layout.hasTextColor()) {
                            alignedTextView.setTextColor(layout.getTextColor());
                        }

                        alignedTextView.setTextAlign(layout.getTextAlign());
                        alignedTextView.setTextBold(layout.isTextBold());
                        alignedTextView.setTextSize(layout.getTextSize());
                        linearLayout.addView(alignedTextView);

                        alignedTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The PDP types are read at tap time, so the pushed screen gets
                                // their current values.
                                final SecondSearchFragment fragment = SecondSearchFragment.newInstance(new SecondSearchFragment.CategoryArgs(taxonomy.title, taxonomy.id, taxonomy.children), mPDPTypeCategory, mPDPTypeKeyword);
                                addFragmentArguments(fragment);
                                mTransitionManager.pushScreenOnStackedTab(fragment);
                            }
                        });
                    }
                    break;
                case NORMAL:
                    AlignedTextView alignedTextView = new AlignedTextView(context);
                    alignedTextView.setText(layout.getLabelName());
                    if (!layout.isArrowShown()) {
                        alignedTextView.setArrowVisible(View.GONE);
                    }

                    // An empty image path hides the icon so no blank space is kept for it.
                    if (layout.getImagePath().length() != 0) {
                        alignedTextView.getIconImageView().setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(layout.getImagePath(), alignedTextView.getIconImageView());
                    } else {
                        alignedTextView.getIconImageView().setVisibility(View.GONE);
                    }

                    if (layout.hasBackgroundColor()) {
                        alignedTextView.setBackgroundColor(layout.getBackgroundColor());
                    }

                    if (layout.hasTextColor()) {
                        alignedTextView.setTextColor(layout.getTextColor());
                    }

                    alignedTextView.setTextAlign(layout.getTextAlign());
                    alignedTextView.setTextBold(layout.isTextBold());
                    alignedTextView.setTextSize(layout.getTextSize());
                    linearLayout.addView(alignedTextView);

                    // Rows without a link stay inert; rows with one are routed as scheme URIs.
                    if(!TextUtils.isEmpty(layout.getLabelLink())) {
                        alignedTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(layout.getLabelLink()).build();
                                mTransitionManager.routeUri(uri);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Builds the medium-category rows from args.categories, each opening the third level with the
     * parent and child path.
     */
    public void setupSecondFragment(@Nullable final Context context,
                                    @NonNull final LinearLayout linearLayout,
                                    @NonNull final SecondSearchFragment.CategoryArgs args) {
        // Stored before the context check, so the name updates even when no views are built.
        setCheckInStoreName(args.checkInStoreName);
        if (context == null) {
            return;
        }

        linearLayout.removeAllViews();
        // One style is computed for all rows.
        final SearchItemLabelStyle layout = getTaxonomiesLayoutData(context);
        for (final Taxonomy category : args.categories) {
            // Entries missing children are skipped as well, since those become the third-level
            // list.
            if (category.title == null || category.id == null || category.children == null) {
                continue;
            }


            CommonItemTileView textView;
            // Normal mode uses a styled AlignedTextView; stock-pile mode uses a plain tile with
            // centered text and no layout styling.
            if (mStockPileCategoryLayout == null) {
                AlignedTextView alignedTextView = new AlignedTextView(context);
                alignedTextView.setText(category.title);
                if (layout.hasBackgroundColor()) {
                    alignedTextView.setBackgroundColor(layout.getBackgroundColor());
                }
                if (layout.hasTextColor()) {
                    alignedTextView.setTextColor(layout.getTextColor());
                }
                alignedTextView.setTextAlign(layout.getTextAlign());
                alignedTextView.setTextBold(layout.isTextBold());
                alignedTextView.setTextSize(layout.getTextSize());
                textView = alignedTextView;
            } else {
                textView = new CommonItemTileView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setText(category.title);
            }
            linearLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Carries the top-level title and id plus this row's title, id and children,
                    // so the third level can build the full category path.
                    final ThirdSearchFragment.ThirdSearchArgs thirdSearchArgs = new ThirdSearchFragment.ThirdSearchArgs(args.categoryTitle, args.categoryId, category.title, category.id, category.children, args.checkInStoreName);
                    final ThirdSearchFragment thirdSearchFragment = ThirdSearchFragment.newInstance(thirdSearchArgs, mPDPTypeCategory, mPDPTypeKeyword);
                    addFragmentArguments(thirdSearchFragment);
                    mTransitionManager.pushScreenOnStackedTab(thirdSearchFragment);
                }
            });
        }
    }

    /**
     * Builds the leaf rows; tapping one runs a category search and opens the results in the
     * current tab when anything matched.
     */
    public void setupThirdFragment(@Nullable final Context context,
                                   @NonNull final LinearLayout linearLayout,
                                   @NonNull final ThirdSearchFragment.ThirdSearchArgs args) {
        setCheckInStoreName(args.checkInStoreName);
        if (context == null) {
            return;
        }

        linearLayout.removeAllViews();
        final SearchItemLabelStyle layout = getTaxonomiesLayoutData(context);
        for (final Taxonomy category : args.categories) {
            // Unlike the second level, children are not required because nothing deeper is opened.
            if (category.title == null || category.id == null) {
                continue;
            }

            CommonItemTileView textView;
            if (mStockPileCategoryLayout == null) {
                AlignedTextView alignedTextView = new AlignedTextView(context);
                alignedTextView.setText(category.title);
                if (layout.hasBackgroundColor()) {
                    alignedTextView.setBackgroundColor(layout.getBackgroundColor());
                }
                if (layout.hasTextColor()) {
                    alignedTextView.setTextColor(layout.getTextColor());
                }
                alignedTextView.setTextAlign(layout.getTextAlign());
                alignedTextView.setTextBold(layout.isTextBold());
                alignedTextView.setTextSize(layout.getTextSize());
                textView = alignedTextView;
            } else {
                textView = new CommonItemTileView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setText(category.title);
            }
            linearLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SearchResultFragment.CategoryArgs categoryArgs = new SearchResultFragment.CategoryArgs(args.categoryTitle, args.categoryId, args.mediumCategoryTitle, args.mediumCategoryId, category.title, category.id, args.checkInStoreName);
                    if (mTransitionManager == null) {
                        return;
                    }

                    // The tab's fragment manager is captured at tap time so the callback can tell
                    // whether the user is still in that tab.
                    final FragmentManager fragmentManager = mTransitionManager.getCurrentTabFragmentManager();

                    // While another search runs this tap is dropped and no screen opens.
                    searchItemsCategory(context, categoryArgs, new SearchCallback() {
                        @Override
                        public void onSuccess(@NonNull SearchedItems searchedItems, @Nullable ItemList itemList) {
                            // No results, or a removed transition manager, means no push; the
                            // zero-hit toast has already been shown by searchItemsCategory.
                            if (searchedItems.total == 0 || mTransitionManager == null) {
                                return;
                            }
                            // skip when the user switched tabs while the search was running
                            if (fragmentManager != mTransitionManager.getCurrentTabFragmentManager()) {
                                return;
                            }
                            // The store item list, null when not checked in or when its fetch
                            // failed, goes to the result screen with the hits.
                            SearchResultFragment searchResultFragment = SearchResultFragment.newInstance(categoryArgs, mPDPTypeCategory, searchedItems, itemList);
                            addFragmentArguments(searchResultFragment);
                            mTransitionManager.pushScreenOnStackedTab(searchResultFragment);
                        }

                        @Override
                        public void onFailure(final int responseCode) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Results from the search methods; itemList is null unless a store was checked in and its item
     * list fetch succeeded.
     */
    public interface SearchCallback {
        void onSuccess(@NonNull SearchedItems searchedItems, @Nullable ItemList itemList);

        void onFailure(final int responseCode);
    }
}
