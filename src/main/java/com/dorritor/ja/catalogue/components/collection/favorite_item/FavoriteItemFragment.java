/*
 * Shows the user's favorite products as a paged list with pull-to-refresh. onCreateView inflates
 * the binding and attaches the adapter. onActivityCreated then either reattaches a restored
 * FavoriteItemList or creates one and starts a restarting load. It also wires scrolling, item taps
 * and refresh to that list. A pending summary-refresh action is consumed in initWithArguments and
 * onResume, but only once the list has data.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.SearchListBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

public class FavoriteItemFragment extends PageFragment {

    private SearchListBinding binding;

    private FavoriteItemAdapter adapter;
    /**
     * The field starts null and may be restored through AutoState; onActivityCreated checks for
     * null to choose between reattaching and a fresh load.
     */
    @AutoState private FavoriteItemList list;

    @Override
    public void initWithArguments(@NonNull Bundle args) {
        super.initWithArguments(args);
        // The first page is read only when nothing is loaded yet, and without restarting.
        if (!list.hasData()) {
            list.readFavoriteItem(binding, false, true, 2);
        }
        // Because of the short-circuit, popPendingAction is called only when data exists, so the
        // pending action is not consumed while the list is empty.
        if (list.hasData() && UrlSchemeHandler.popPendingAction(getContext(), "PENDING_ACTION_REFRESH_ITEM_SUMMARY")) {
            list.refreshSummary();
        }
        new AnalyticsTracker().trackTap("/wishlist/products/", "/wishlist/");
    }

    @Override
    @Nullable
    public String getTitle() {
        return new BaseBindingResources().nav_favorite_product;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "/wishlist/products/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (list != null) {
            list.setAdapter(adapter);
            // A restored list gets back its scroll position and recomputes favorite flags from the
            // cached summary, without fetching the page again.
            list.setSelectionFromTop(binding.listView);
            binding.setSelectedIndex(adapter.getCount());
            list.updateFavoriteStatus(CollectionModel.getInstance().getCachedItemSummary());
        } else {
            // A new list does a restarting load; mode 1 is used for a page of the tab pager and
            // mode 3 otherwise.
            list = new FavoriteItemList();
            list.setAdapter(adapter);
            if (releaseTransitionHelper()) {
                list.readFavoriteItem(binding, true, true, 1);
            } else {
                list.readFavoriteItem(binding, true, true, 3);
            }
        }

        list.setOnScrollListener(binding.listView, new Runnable() {
            @Override
            public void run() {
                // While the loaded count differs from the total, reaching the scroll trigger reads
                // the next page. Once all items are loaded and the adapter is empty, the selected
                // index is set to 0.
                if (list.getTotal() != list.getFavoriteCount()) {
                    list.readFavoriteItem(binding, false, false, 2);
                } else if (adapter.isEmpty()) {
                    binding.setSelectedIndex(0);
                }
            }
        });

        list.setOnItemClickListener(binding.listView, getMessageView());

        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops the loaded entries and reloads from the start. The spinner stops
                // right away rather than when the response arrives.
                list.clear();
                list.readFavoriteItem(binding, true, true, 2);
                binding.swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorite_item_container, container, false);
        binding.setResources(new BaseBindingResources());
        // -1 differs from any count; updateScreen later replaces it with the number of loaded
        // entries.
        binding.setSelectedIndex(-1);

        adapter = new FavoriteItemAdapter(getContext());
        binding.listView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (list.hasData() && UrlSchemeHandler.popPendingAction(getContext(), "PENDING_ACTION_REFRESH_ITEM_SUMMARY")) {
            list.refreshSummary();
        }
    }
}
