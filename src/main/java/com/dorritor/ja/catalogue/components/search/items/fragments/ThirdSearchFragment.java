/*
 * Shows the third level of the item search, for a category and a medium category passed in as
 * ThirdSearchArgs. It follows the same flow as the second level. newInstance bundles the args and
 * the PDP type strings, onCreate unpacks the args, and onActivityCreated creates or reuses the
 * SearchItemsFragment controller and builds the list with setupThirdFragment. Unlike the second
 * level, it gives the controller no store name, and in onDestroyView it removes the transition
 * manager that onActivityCreated set. The same observer rule applies: for searches that are
 * neither online nor stockpile, a published layout that differs from the snapshot rebuilds the
 * list while the fragment is resumed.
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

public class ThirdSearchFragment extends TitledSearchFragment {

    @AutoState
    private SearchItemsFragment searchController;

    private AbstractSearchBinding binding;
    private BaseBindingResources resources;
    /**
     * Unpacked from the arguments in onCreate; null when there were no arguments.
     */
    private ThirdSearchArgs args;
    /**
     * A snapshot of the default layout taken in onActivityCreated; a published layout equal to it
     * does not trigger a rebuild.
     */
    private SearchItemLayout searchLayout;
    private DataObserver<SearchItemLayout> layoutObserver = new DataObserver<SearchItemLayout>() {
        @Override
        public void onChanged(SearchItemLayout layout) {
            if (searchLayout == null || !searchLayout.equals(layout)) {
                // Rebuilds from args and ignores the contents of the published layout.
                searchController.setupThirdFragment(getActivity(), binding.categoriesLayout, args);
            }
        }
    };

    public static ThirdSearchFragment newInstance(@NonNull ThirdSearchArgs args, @NonNull String pdpTypeCategory, @NonNull String pdpTypeKeyword) {
        ThirdSearchFragment fragment = new ThirdSearchFragment();

        Bundle arguments = new Bundle();
        // The "arguments" key matches the one onCreate reads back; any other Serializable stored
        // under it would fail the cast to ThirdSearchArgs.
        arguments.putSerializable("arguments", args);
        arguments.putString("pdp_type_category", pdpTypeCategory);
        arguments.putString("pdp_type_keyword", pdpTypeKeyword);
        fragment.setArguments(arguments);

        return fragment;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "itemsearch_3rd";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-null controller is reused, so only its view-bound parts are rebuilt before its
        // scroll position is restored.
        if (searchController != null) {
            searchController.setTransitionManager(getMessageView());
            searchController.setFragmentArguments(getArguments());
            searchController.setupThirdFragment(getActivity(), binding.categoriesLayout, args);
            // Posted so the scroll waits until the rebuilt list has been laid out.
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
            searchController.setupThirdFragment(getActivity(), binding.categoriesLayout, args);
        }

        if (!searchController.isTypeOnline() && !searchController.isStockPileSearch()) {
            // The empty type string selects the default layout, the same one the second level
            // watches.
            searchLayout = MobileAppModel.getInstance().getCachedSearchItemLayout("");
        }

        // Both PDP values come from the bundle that newInstance filled.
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
            args = (ThirdSearchArgs) getArguments().getSerializable("arguments");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = new BaseBindingResources();

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_search_3rd, container, false);
        binding.setResources(resources);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The view is gone, but the controller may live on through @AutoState, so it is detached
        // here; onActivityCreated gives it a fresh transition manager for the next view.
        super.onDestroyView();

        if (searchController != null) {
            searchController.removeTransitionManager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors the onResume condition, so the observer is unregistered only when it was
        // registered.
        if (searchController != null && !searchController.isTypeOnline() && !searchController.isStockPileSearch()) {
            MobileAppModel.getInstance().unregisterSearchItemLayoutObserver(layoutObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (searchController != null && !searchController.isTypeOnline() && !searchController.isStockPileSearch()) {
            MobileAppModel.getInstance().registerSearchItemLayoutObserver(layoutObserver);
        }
    }

    @NonNull
    @Override
    protected String releaseTransitionHelper() {
        // Only the intent title, checked in getTitle, overrides this; unlike the second level, a
        // scheme:title argument is not consulted here.
        if (!TextUtils.isEmpty(args.checkInStoreName)) {
            return String.format(new BaseBindingResources().nav_search_by_store, args.checkInStoreName);
        }
        return resources.nav_product_search;
    }

    @SuppressWarnings("WeakerAccess")
    public static class ThirdSearchArgs implements Serializable {
        public final String categoryTitle, categoryId;
        public final String mediumCategoryTitle, mediumCategoryId;
        public final Taxonomy[] categories;
        public final String checkInStoreName;

        /**
         * This form leaves checkInStoreName null, which gives the generic search title.
         */
        public ThirdSearchArgs(@NonNull String categoryTitle, @NonNull String categoryId,
                               @NonNull String mediumCategoryTitle, @NonNull String mediumCategoryId,
                               @NonNull Taxonomy[] categories) {
            this(categoryTitle, categoryId, mediumCategoryTitle, mediumCategoryId, categories, null);
        }

        public ThirdSearchArgs(@NonNull String categoryTitle, @NonNull String categoryId,
                               @NonNull String mediumCategoryTitle, @NonNull String mediumCategoryId,
                               @NonNull Taxonomy[] categories, @Nullable String checkInStoreName) {
            this.categoryTitle = categoryTitle;
            this.categoryId = categoryId;
            this.mediumCategoryTitle = mediumCategoryTitle;
            this.mediumCategoryId = mediumCategoryId;
            this.categories = categories;
            this.checkInStoreName = checkInStoreName;
        }
    }
}
