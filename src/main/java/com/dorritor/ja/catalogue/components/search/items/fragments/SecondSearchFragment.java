/*
 * Shows the second level of the item search, listing the entries of one category passed in as
 * CategoryArgs. newInstance packs the args and two PDP type strings into the fragment arguments,
 * and onCreate unpacks the args. onActivityCreated creates or reuses the SearchItemsFragment
 * controller, builds the list through setupSecondFragment, and hands the controller the store name
 * and the PDP types. For searches that are neither online nor stockpile, it snapshots the cached
 * default layout, and while the fragment is resumed it rebuilds the list whenever MobileAppModel
 * publishes a layout that differs from that snapshot. The title comes from the intent, then the
 * arguments, then a store-specific format, then the generic search title.
 */
package com.dorritor.ja.catalogue.components.search.items.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.AbstractSearchBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.catalog.Taxonomy;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchItemLayout;

import java.io.Serializable;

public class SecondSearchFragment extends TitledSearchFragment {

    @AutoState
    private SearchItemsFragment searchController;

    private AbstractSearchBinding binding;
    private BaseBindingResources resources;
    /**
     * Read from the arguments in onCreate; null when the fragment was created without arguments.
     */
    private CategoryArgs args;
    /**
     * A snapshot of the default layout taken in onActivityCreated; the observer compares each
     * published layout with it.
     */
    private SearchItemLayout searchLayout;
    private DataObserver<SearchItemLayout> layoutObserver = new DataObserver<SearchItemLayout>() {
        @Override
        public void onChanged(SearchItemLayout layout) {
            if (searchLayout == null || !searchLayout.equals(layout)) {
                // The published layout is not passed on; the controller rebuilds the list from
                // args alone.
                searchController.setupSecondFragment(getActivity(), binding.categoriesLayout, args);
            }
        }
    };

    public static SecondSearchFragment newInstance(@NonNull CategoryArgs args, @NonNull String pdpTypeCategory, @NonNull String pdpTypeKeyword) {
        SecondSearchFragment fragment = new SecondSearchFragment();
        Bundle arguments = new Bundle();
        // The "arguments" key must match the one onCreate reads back and casts to CategoryArgs;
        // the controller reads the two PDP strings from the whole bundle in onActivityCreated.
        arguments.putSerializable("arguments", args);
        arguments.putString("pdp_type_category", pdpTypeCategory);
        arguments.putString("pdp_type_keyword", pdpTypeKeyword);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "itemsearch_2nd";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-null controller is rebuilt against the new binding, and its saved scrollY is
        // restored once the list is laid out.
        if (searchController != null) {
            searchController.setTransitionManager(getMessageView());
            searchController.setFragmentArguments(getArguments());
            searchController.setupSecondFragment(getActivity(), binding.categoriesLayout, args);
            binding.scrollView.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView.scrollTo(0, searchController.scrollY);
                }
            });
        } else {
            searchController = new SearchItemsFragment();
            searchController.setTransitionManager(getMessageView());
            searchController.setFragmentArguments(getArguments());
            searchController.setupSecondFragment(getActivity(), binding.categoriesLayout, args);
        }

        if (!searchController.isTypeOnline() && !searchController.isStockPileSearch()) {
            // The empty type string selects the default layout, whereas the first level uses the
            // scheme type from its arguments.
            searchLayout = MobileAppModel.getInstance().getCachedSearchItemLayout("");
        }

        if (args != null) {
            // args is null only when there were no arguments, and then no store name is set.
            searchController.setCheckInStoreName(args.checkInStoreName);
        }
        searchController.setPDPTypeCategory(getArguments());
        searchController.setPDPTypeKeyword(getArguments());

        binding.searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchController.openKeywordSearchFragment();
            }
        });

        searchController.setupBarcodeScanIfNeed(binding.itemSearchButton, binding.barcodeScanButton, binding.searchInput);
        binding.setStockpile(searchController.isStockPileSearch());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            args = (CategoryArgs) getArguments().getSerializable("arguments");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = new BaseBindingResources();

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_search_2nd, container, false);
        binding.setResources(resources);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Same condition as onResume, so registering and unregistering stay paired.
        if (searchController != null && !searchController.isStockPileSearch() && !searchController.isTypeOnline()) {
            MobileAppModel.getInstance().unregisterSearchItemLayoutObserver(layoutObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchController != null && !searchController.isStockPileSearch() && !searchController.isTypeOnline()) {
            MobileAppModel.getInstance().registerSearchItemLayoutObserver(layoutObserver);
        }
    }

    @NonNull
    @Override
    protected String releaseTransitionHelper() {
        if (getArguments() != null) {
            // A title in the arguments takes precedence over the store-based title; getTitle in
            // TitledSearchFragment has already checked the intent extra.
            String titleFromArgs = getArguments().getString("scheme:title");
            if (titleFromArgs != null) {
                return titleFromArgs;
            }
        }
        if (!TextUtils.isEmpty(args.checkInStoreName)) {
            // Example: a store name of "Store A" is put into nav_search_by_store as its format
            // argument.
            return String.format(new BaseBindingResources().nav_search_by_store, args.checkInStoreName);
        }
        return resources.nav_product_search;
    }

    @SuppressWarnings("WeakerAccess")
    public static class CategoryArgs implements Serializable {
        public final String categoryTitle, categoryId;
        public final Taxonomy[] categories;
        public final String checkInStoreName;

        /**
         * This form leaves checkInStoreName null, which releaseTransitionHelper treats like an
         * empty name.
         */
        public CategoryArgs(@NonNull String categoryTitle, @NonNull String categoryId, @NonNull Taxonomy[] categories) {
            this(categoryTitle, categoryId, categories, null);
        }

        public CategoryArgs(@NonNull String categoryTitle, @NonNull String categoryId, @NonNull Taxonomy[] categories, @Nullable String checkInStoreName) {
            this.categoryTitle = categoryTitle;
            this.categoryId = categoryId;
            this.categories = categories;
            this.checkInStoreName = checkInStoreName;
        }
    }
}
