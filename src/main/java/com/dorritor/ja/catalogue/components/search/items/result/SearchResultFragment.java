/*
 * Shows a product search result list, either from results handed in through arguments or by
 * starting a search itself. The factories fill the argument bundle, onCreate reads it back into
 * fields, and onCreateView inflates the binding. onActivityCreated then builds or reuses the
 * SearchItemsManager, attaches a ResultAdapter and wires the sort and filter buttons. Sorting
 * pushes a SortFragment onto the parent back stack, and a listener applies the chosen index once
 * the stack returns to its earlier depth. Filtering starts ItemFilterActivity and reruns the
 * search with the returned parameters in onActivityResult.
 */
package com.dorritor.ja.catalogue.components.search.items.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.binding.FragmentItemSearchResultBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.components.search.items.filter.ItemFilterActivity;
import com.dorritor.ja.catalogue.components.search.items.fragments.TitledSearchFragment;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.catalog.ItemList;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchParams;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.io.Serializable;

/**
 * Search result page.
 */
public class SearchResultFragment extends TitledSearchFragment {

    private BaseBindingResources resources;
    private CategoryArgs categoryArgs;
    private SearchParams schemeParams;
    private @AutoState SearchItemsManager resultList;
    private FragmentItemSearchResultBinding binding;
    private String keyword;
    private SearchedItems searchedItems;
    @Nullable
    private ItemList catalogItems;
    @Nullable private String checkInStoreName;
    private SortFragment sortFragment;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Category entry point with results already loaded, so no search runs on creation. No keyword
     * is set, so the screen name comes from smallCategoryId.
     */
    public static SearchResultFragment newInstance(@NonNull CategoryArgs categoryArgs, @NonNull String pdpType, @NonNull SearchedItems searchedItems, @Nullable ItemList catalogItems){
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("arguments", categoryArgs);
        args.putString("pdp_type", pdpType);
        args.putSerializable("searched_items", searchedItems);
        args.putSerializable("catalog_items", catalogItems);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deep-link entry point. No results are passed, so onActivityCreated searches with these
     * parameters, and their q becomes the keyword.
     */
    public static SearchResultFragment newInstance(@NonNull SearchParams searchParams){
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("search_keyword", searchParams.q);
        args.putSerializable("scheme_search_item_parameters", searchParams);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keyword entry point with results already fetched, plus an optional check-in store name for
     * the title.
     */
    public static SearchResultFragment newInstance(@NonNull String keyword, @NonNull SearchedItems searchedItems, @Nullable ItemList catalogItems, @Nullable String checkInStoreName,
                                                   @NonNull String pdpType){
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("search_keyword", keyword);
        args.putSerializable("searched_items", searchedItems);
        args.putSerializable("catalog_items", catalogItems);
        args.putString("check_in_store_name", checkInStoreName);
        args.putString("pdp_type", pdpType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Popping returns the stack to the depth recorded when sort opened, which fires the listener
     * that applies the selection.
     */
    private void closeSortPanel() {
        if (isSortShowing()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Needs both the tagged fragment and the local reference. Once the listener clears
     * sortFragment, this reports false.
     */
    private boolean isSortShowing() {
        if (!isAdded()) return false;
        Fragment fragment = getParentFragmentManager().findFragmentByTag("SORT_FRAGMENT");

        return fragment instanceof SortFragment && sortFragment != null;
    }

    /**
     * Category id wins over keyword: smallCategoryId "123" gives
     * "/search_result/productlist/123/". It returns "" when neither is set.
     */
    @NonNull
    @Override
    public String getScreenName() {
        if (categoryArgs != null && !TextUtils.isEmpty(categoryArgs.smallCategoryId)) {
            return "/search_result/productlist/{category_id}/".replace("{category_id}", categoryArgs.smallCategoryId);
        }

        if (!TextUtils.isEmpty(keyword)) {
            return "/search_result/searchbox/{search_word}/".replace("{search_word}", keyword);
        }

        return "";
    }


    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean trySearch = false;

        // An existing resultList is reused as it is, with no new search and no rereading of
        // favourites.
        if (resultList == null) {
            // With handed-in results, favourites are read at once. Without them, a search runs
            // below.
            if (searchedItems != null) {
                resultList = new SearchItemsManager(searchedItems, catalogItems);
                resultList.readFavoriteItem();
            } else {
                trySearch = true;
                resultList = new SearchItemsManager();
            }
        }

        resultList.setIsInTab(getActivity() instanceof MainActivity);

        resultList.setPDPType(getArguments());

        final ResultAdapter adapter = new ResultAdapter(resultList);
        // The manager gets its message view, adapter, keyword and category here, before any search
        // or result message below.
        resultList.setup(getMessageView(), adapter, keyword, categoryArgs);
        binding.list.setAdapter(adapter);

        if (trySearch) {
            // Deep-link parameters, when present, drive the search instead of the plain search.
            if (schemeParams == null)
                resultList.searchItems(binding);
            else
                resultList.searchItems(schemeParams,binding);
            SearchItemsFragment.postSearchTerms(keyword);
            resultList.readFavoriteItem();
        } else {
            resultList.setupResultMessage(binding);
        }

        binding.sectionTwo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(!isAdded()) return;
                if (isSortShowing()) {
                    closeSortPanel();
                    return;
                }
                // Records the stack depth before the push so the listener can tell when the panel
                // is gone. For example, depth 2 becomes 3 after the push, and the index is applied
                // when it is back at 2.
                final int backStackCount = getParentFragmentManager().getBackStackEntryCount();
                final int selectedIndex = resultList.getSortSelectedIndex();
                sortFragment = SortFragment.newInstance(
                        resultList.getSortDisplayArray(),
                        selectedIndex,
                        binding.listContainer.getMeasuredHeight());
                // The "SORT_FRAGMENT" tag is what isSortShowing looks up.
                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.top_to_bottom, R.anim.bottom_to_top, R.anim.top_to_bottom, R.anim.bottom_to_top)
                        .replace(R.id.relativeLayoutWrapper, sortFragment, "SORT_FRAGMENT")
                        .addToBackStack(null)
                        .commit();

                backStackListener = new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // The listener removes itself after applying the index and clears
                        // sortFragment, so the next tap builds a new panel and a new listener.
                        if (getParentFragmentManager().getBackStackEntryCount() == backStackCount) {
                            // Reads the panel's last index. If it was dismissed without a tap,
                            // this is the index it opened with.
                            resultList.setSortSelectedIndex(sortFragment.releaseTransitionHelper(), binding);
                            getParentFragmentManager().removeOnBackStackChangedListener(this);
                            sortFragment = null;
                        }
                    }
                };

                getParentFragmentManager().addOnBackStackChangedListener(backStackListener);
            }
        });

        binding.sectionOne.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tap does nothing until results, facet and aggregations are all loaded.
                if (resultList.mSearchedItems != null && resultList.mFacet != null && resultList.mAggregations != null) {
                    SearchParams input;
                    // Temporary parameters, when set, take precedence over the last applied ones.
                    if (resultList.mTmpSearchItemParameters == null)
                        input = resultList.searchItemParameters;
                    else
                        input = resultList.mTmpSearchItemParameters;

                    Intent intent = new Intent(getActivity().getApplicationContext(), ItemFilterActivity.class);
                    intent.putExtra("search_words", keyword);
                    intent.putExtra("facet", resultList.mFacet);
                    intent.putExtra("aggregation", resultList.mAggregations);
                    intent.putExtra("search_item_parameters", input);
                    // The request code comes from TransitionManager for this activity class, and
                    // onActivityResult matches it again.
                    startActivityForResult(intent, getMessageView().getActivityTabId(ItemFilterActivity.class));
                }
            }
        });

        // Tapping the list area dismisses an open sort panel.
        binding.listContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                closeSortPanel();
            }
        });

        resultList.setOnScrollListener(binding.list, binding);
        resultList.setSelectionFromTop(binding.list);
        resultList.setOnItemClickListener(binding.list);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        final TransitionManager tran = getMessageView();
        // Handles only filter results. On RESULT_OK it reruns the search with the SearchParams
        // under "result" and skips the super call. Other codes fall through to super.
        if (tran != null && requestCode == tran.getActivityTabId(ItemFilterActivity.class)) {
            closeSortPanel();
            switch (resultCode) {
                case Activity.RESULT_OK:
                    resultList.searchItems((SearchParams) data.getSerializableExtra("result"), binding);
                    return;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryArgs = (CategoryArgs) getArguments().getSerializable("arguments");
            schemeParams = (SearchParams) getArguments().getSerializable("scheme_search_item_parameters");
            keyword = getArguments().getString("search_keyword");
            searchedItems = (SearchedItems) getArguments().getSerializable("searched_items");
            catalogItems = (ItemList) getArguments().getSerializable("catalog_items");
            checkInStoreName = getArguments().getString("check_in_store_name");
        }

        // Hides the soft keyboard from whichever view holds focus when this page is created.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = new BaseBindingResources();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_search_result, container, false);
        binding.setResources(resources);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a listener left behind by a sort panel still open when the fragment is destroyed.
        if (isAdded()) {
            getParentFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the summary only when the manager has data and a pending refresh action is
        // popped.
        if (resultList.hasData()) {
            if (UrlSchemeHandler.popPendingAction(getContext(), "PENDING_ACTION_REFRESH_ITEM_SUMMARY")) {
                resultList.updateSummary();
            }
        }
    }

    @NonNull
    @Override
    protected String releaseTransitionHelper() {
        // A store name from the category args wins over the one passed directly. With a name, the
        // store-inventory title is formatted with it; otherwise the plain result title is used.
        String checkInStoreName = null;
        if (categoryArgs != null && !TextUtils.isEmpty(categoryArgs.checkInStoreName)) {
            checkInStoreName = categoryArgs.checkInStoreName;
        } else if (!TextUtils.isEmpty(this.checkInStoreName)) {
            checkInStoreName = this.checkInStoreName;
        }

        if (!TextUtils.isEmpty(checkInStoreName)) {
            return String.format(new BaseBindingResources().nav_store_inventory_search_result
                    , checkInStoreName);
        } else {
            return resources.nav_product_search_result_checkout;
        }
    }

    /**
     * Serializable so it can travel in the argument bundle. It carries three levels of category
     * title and id plus an optional store name, which the six-argument constructor leaves null.
     */
    public static class CategoryArgs implements Serializable {
        public final String categoryTitle;
        public final String categoryId;
        public final String mediumCategoryTitle;
        public final String mediumCategoryId;
        public final String smallCategoryTitle;
        public final String smallCategoryId;
        public final String checkInStoreName;

        public CategoryArgs(@NonNull String categoryTitle, @NonNull String categoryId, @NonNull String mediumCategoryTitle,
                            @NonNull String mediumCategoryId, @NonNull String smallCategoryTitle,
                            @NonNull String smallCategoryId) {
            this(categoryTitle, categoryId, mediumCategoryTitle, mediumCategoryId, smallCategoryTitle, smallCategoryId, null);
        }

        public CategoryArgs(@NonNull String categoryTitle, @NonNull String categoryId, @NonNull String mediumCategoryTitle,
                            @NonNull String mediumCategoryId, @NonNull String smallCategoryTitle,
                            @NonNull String smallCategoryId, @Nullable String checkInStoreName) {
            this.categoryTitle = categoryTitle;
            this.categoryId = categoryId;

            this.mediumCategoryTitle = mediumCategoryTitle;
            this.mediumCategoryId = mediumCategoryId;

            this.smallCategoryTitle = smallCategoryTitle;
            this.smallCategoryId = smallCategoryId;

            this.checkInStoreName = checkInStoreName;
        }
    }
}
