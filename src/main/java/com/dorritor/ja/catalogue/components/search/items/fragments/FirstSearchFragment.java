/*
 * Shows the first level of the item search, a scrollable list of categories that a
 * SearchItemsFragment controller builds from the cached taxonomies and from a search item layout
 * chosen by the type in the arguments. onCreate reads that type and onCreateView inflates the
 * binding. onActivityCreated needs both: it creates or reuses the controller and builds the list
 * through applyLayout. When the layout or the taxonomies are not cached, applyLayout asks the
 * controller to read them and builds the list once they arrive. While the fragment is resumed, and
 * only for search types that are not online, an observer on MobileAppModel rebuilds the list when
 * a different layout is published.
 */
package com.dorritor.ja.catalogue.components.search.items.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.binding.FirstSearchBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.catalog.CatalogModel;
import com.dorritor.ja.catalogue.models.api.catalog.Taxonomy;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchItemLayout;

public class FirstSearchFragment extends TitledSearchFragment {

    @AutoState
    private SearchItemsFragment searchController;

    private FirstSearchBinding binding;
    private BaseBindingResources resources;
    private String searchType;
    /**
     * The last layout given to applyLayout; the observer compares each published layout with it,
     * so an equal layout does not rebuild the list.
     */
    private SearchItemLayout searchLayout;
    private DataObserver<SearchItemLayout> layoutObserver = new DataObserver<SearchItemLayout>() {
        @Override
        public void onChanged(SearchItemLayout layout) {
            if (searchLayout == null || !searchLayout.equals(layout)) {
                // Uses the taxonomies cached when the change arrives, so an empty cache sends
                // applyLayout down its taxonomy read path.
                applyLayout(CatalogModel.getInstance().getCachedTaxonomies(), layout);
            }
        }
    };

    @NonNull
    @Override
    public String getScreenName() {
        return "/product_search/";
    }

    @Override
    public int getMenuResId() { return 3; }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ties the child fragment manager and the tab_content4 container to the search tab in the
        // message view before that view is handed to the controller below.
        getMessageView().registerFragmentManager(R.id.tab_content4, TransitionManager.TAB_SEARCH, getChildFragmentManager());

        Taxonomy[] taxonomies = CatalogModel.getInstance().getCachedTaxonomies();
        // searchType was set in onCreate, which runs before this method; it is still null if the
        // fragment had no arguments.
        SearchItemLayout layout = MobileAppModel.getInstance().getCachedSearchItemLayout(searchType);

        // A non-null controller here only needs its view-bound parts rebuilt against the new
        // binding and its saved scrollY put back.
        if (searchController != null) {
            searchController.setTransitionManager(getMessageView());
            searchController.setFragmentArguments(getArguments());
            applyLayout(taxonomies, layout);
            // Posted so the scroll runs after the rebuilt categories are laid out; scrolling at
            // once could be clamped to content that is not yet measured.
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
            applyLayout(taxonomies, layout);
        }

        // The loading state is shown only for the online search type.
        binding.setLoading(searchController.isTypeOnline());

        binding.scrollView.setOnScrollChangeListener(new CommonScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(@NonNull CommonScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each scroll offset is copied into the controller, and that is the value restored
                // in onActivityCreated when the fragment comes back.
                searchController.scrollY = scrollY;
            }
        });

        binding.searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchController.openKeywordSearchFragment();
            }
        });
        searchController.setupBarcodeScanIfNeed(binding.itemSearchButton, binding.barcodeScanButton, binding.searchField);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives an empty type string, not null.
            searchType = getArguments().getString("scheme:type", "");
        }
        SearchItemsFragment.clearSearchingFlag();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = new BaseBindingResources();

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_search_1st, container, false);
        binding.setResources(resources);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Same condition as onResume, so the observer is removed only where it was added.
        if (searchController != null && !searchController.isTypeOnline()) {
            MobileAppModel.getInstance().unregisterSearchItemLayoutObserver(layoutObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setupToolbar();

            mainActivity.showWebviewMenu();
        }

        if (searchController != null && !searchController.isTypeOnline()) {
            MobileAppModel.getInstance().registerSearchItemLayoutObserver(layoutObserver);
        }
    }

    @NonNull
    @Override
    protected String releaseTransitionHelper() {
        return resources.nav_product_search;
    }

    // Loads the missing layout or taxonomies first, then builds the category list
    private void applyLayout(final Taxonomy[] taxonomies, final SearchItemLayout layout) {
        // Example: with a cached layout and an empty taxonomy array, the taxonomies are read first
        // and the list is built from the result; with no layout, the layout is read and
        // applyLayout runs again with it, which then takes one of those two paths. Both onFailure
        // bodies are empty, so a failed read leaves the list as it was.
        if (layout != null) {
            // Recorded before any read, so the observer treats this layout as current even while
            // the taxonomies are still loading.
            searchLayout = layout;
            if (taxonomies.length != 0) {
                searchController.setupFirstFragment(getActivity(), binding.categoriesLayout, taxonomies, layout);
            } else {
                searchController.readTaxonomy(new ResponseCallback<Taxonomy[]>() {
                    @Override
                    public void onFailure(int error, @Nullable Taxonomy[] errorData) { }

                    @Override
                    public void onSuccess(@NonNull Taxonomy[] data) {
                        searchController.setupFirstFragment(getActivity(), binding.categoriesLayout, data, layout);
                    }
                });
            }
        } else {
            searchController.readSearchItemLayout(searchType, new ResponseCallback<SearchItemLayout>() {
                @Override
                public void onFailure(int error, @Nullable SearchItemLayout errorData) { }

                @Override
                public void onSuccess(@NonNull SearchItemLayout data) {
                    applyLayout(taxonomies, data);
                }
            });
        }
    }
}
