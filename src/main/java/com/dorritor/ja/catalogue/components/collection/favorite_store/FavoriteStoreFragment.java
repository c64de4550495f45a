/*
 * Shows the member's favourite stores as a paged list backed by a FavoriteStoreList that is kept
 * across state saves. onCreateView builds the binding and adapter. onActivityCreated then either
 * reattaches a restored list to the new adapter or creates one and starts the first read, and
 * wires paging on scroll, pull-to-refresh, item taps and the store-locator buttons.
 * initWithArguments and onResume both apply pending actions queued by other screens, which reload
 * the entries or only the favourite summary.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_store;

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
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.binding.AbstractResultsBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

/**
 * お気に入り店舗一覧の Fragment
 */
public class FavoriteStoreFragment extends PageFragment {
    private AbstractResultsBinding binding;

    private FavoriteStoreAdapter adapter;

    @AutoState
    private FavoriteStoreList storeList;

    @Override
    public void initWithArguments(@NonNull Bundle bundle) {
        super.initWithArguments(bundle);
        // Only a list without data is read here, so stores that are already loaded are not fetched
        // again.
        if (!storeList.hasData()) {
            storeList.readFavoriteStore(binding, false, true, 2);
        }
        applyPendingActions();

        new AnalyticsTracker().trackTap("/wishlist/stores/", "/wishlist/");
    }

    /**
     * A store added in the store locator changes the entries; a store detail page that closed may
     * have changed a favourite flag.
     */
    private void applyPendingActions() {
        // Nothing is popped while no data is loaded, so the actions stay queued for a later call.
        if (!storeList.hasData()) {
            return;
        }
        // Both actions are popped before either is acted on, so neither is left queued for the
        // next call.
        boolean entriesChanged = UrlSchemeHandler.popPendingAction(getContext(), UrlSchemeHandler.PENDING_ACTION_REFRESH_STORE_ENTRY);
        boolean summaryChanged = UrlSchemeHandler.popPendingAction(getContext(), UrlSchemeHandler.PENDING_ACTION_REFRESH_STORE_SUMMARY);
        // A cleared reload reads the summary as well.
        if (entriesChanged) {
            storeList.clear();
            storeList.readFavoriteStore(binding, true, true, 2);
        } else if (summaryChanged) {
            storeList.refreshSummary();
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().nav_favorite_store;
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "/wishlist/stores/";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored list is attached to the new adapter and list view, its stored scroll position
        // is reapplied, and favourite flags are re-read from the cached store summary.
        if (storeList != null) {
            storeList.setAdapter(adapter);
            storeList.setSelectionFromTop(binding.listViewSearchResults);
            binding.setPosition(adapter.getCount());
            storeList.updateFavoriteStatus(CollectionModel.getInstance().getCachedStoreSummary());
        } else {
            storeList = new FavoriteStoreList();
            storeList.setAdapter(adapter);
            // The first read uses mode 1 when releaseTransitionHelper returns true and mode 3
            // otherwise; both clear and reload.
            if (releaseTransitionHelper()) {
                storeList.readFavoriteStore(binding, true, true, 1);
            } else {
                storeList.readFavoriteStore(binding, true, true, 3);
            }
        }

        storeList.setOnScrollListener(binding.listViewSearchResults, new Runnable() {
            @Override
            public void run() {
                // Paging continues until the total equals the loaded favourite count; if the
                // adapter is still empty at that point, position 0 is set.
                if (storeList.getTotal() != storeList.getFavoriteCount()) {
                    storeList.readFavoriteStore(binding, false, false, 2);
                } else if (adapter.isEmpty()) {
                    binding.setPosition(0);
                }
            }
        });

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                storeList.clear();
                storeList.readFavoriteStore(binding, true, true, 2);
                // The spinner is hidden right after the read is started; completion is not awaited
                // here.
                binding.swipeRefreshLayout.setRefreshing(false);
            }
        });

        storeList.setOnItemClickListener(binding.listViewSearchResults, getMessageView());
        storeList.setStoreLocatorLinkTo(binding.buttonLeft, getMessageView());
        storeList.setStoreLocatorLinkTo(binding.buttonRight, getMessageView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorite_store_container, container, false);
        binding.setResources(new BaseBindingResources());
        // -1 hides both the list and the no-stores layout until data arrives.
        binding.setPosition(-1);
        // binding and adapter exist from here on, and onActivityCreated uses both, which relies on
        // it running after this method.
        adapter = new FavoriteStoreAdapter(getContext());
        binding.listViewSearchResults.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyPendingActions();
    }
}
