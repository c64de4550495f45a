/*
 * Shows the favourite styles grid and drives its FavoriteStyleList. onCreateView inflates the
 * binding and creates the adapter. onActivityCreated either reattaches an existing list or creates
 * one and starts the first load, then wires scrolling, pull-to-refresh, item taps and the add
 * button. The list field carries @AutoState, and onActivityCreated treats a non-null list as one
 * to reattach rather than reload. When data is already loaded, initWithArguments and onResume
 * reload the style summary if UrlSchemeHandler reports a pending summary-refresh action.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_style;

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
import com.dorritor.ja.catalogue.binding.AbstractStoreGridBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

/**
 * お気に入りスタイリング一覧の Fragment
 */
public class FavoriteStyleFragment extends PageFragment {
    private AbstractStoreGridBinding binding;

    private FavoriteStyleAdapter adapter;

    @AutoState
    private FavoriteStyleList styleList;

    @Override
    public void initWithArguments(@NonNull Bundle bundle) {
        super.initWithArguments(bundle);
        // A load starts only when the list holds no data yet.
        if (!styleList.hasData()) {
            styleList.readFavoriteStyle(binding, false, true, 2);
        }
        if (styleList.hasData() && UrlSchemeHandler.popPendingAction(getContext(), "PENDING_ACTION_REFRESH_STYLE_SUMMARY")) {
            styleList.refreshSummary();
        }

        new AnalyticsTracker().trackTap("/wishlist/styling/", "/wishlist/");
    }

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().nav_favorite_styling;
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "/wishlist/products/";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An existing list is bound to the new adapter and grid, the index is set from the
        // adapter's item count, and favourite flags are updated from the cached style summary.
        if (styleList != null) {
            styleList.setAdapter(adapter);
            styleList.setSelectionFromTop(binding.storeGrid);
            binding.setIndex(adapter.getCount());
            styleList.updateFavoriteStatus(CollectionModel.getInstance().getCachedStyleSummary());
        } else {
            styleList = new FavoriteStyleList();
            styleList.setAdapter(adapter);
            if (releaseTransitionHelper()) {
                // Both branches clear and reload; only the mode differs, depending on
                // releaseTransitionHelper's result.
                styleList.readFavoriteStyle(binding, true, true, 1);
            } else {
                styleList.readFavoriteStyle(binding, true, true, 3);
            }
        }

        styleList.setOnScrollListener(binding.storeGrid, new Runnable() {
            @Override
            public void run() {
                // More entries are requested only while getTotal differs from getFavoriteCount.
                // Once they match, an empty adapter sets the index to 0.
                if (styleList.getTotal() != styleList.getFavoriteCount()) {
                    styleList.readFavoriteStyle(binding, false, false, 2);
                } else if (adapter.isEmpty()) {
                    binding.setIndex(0);
                }
            }
        });

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first drops the loaded entries, so the read starts again from an empty
                // list.
                styleList.clear();
                styleList.readFavoriteStyle(binding, true, true, 2);
                // The spinner stops right away rather than when the asynchronous read finishes.
                binding.swipeRefreshLayout.setRefreshing(false);
            }
        });

        styleList.setOnItemClickListener(binding.storeGrid, getMessageView());
        styleList.setStylingBookLinkTo(binding.addButton, getMessageView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorite_style_container, container, false);
        binding.setResources(new BaseBindingResources());
        // The index is -1 before any load. Later updates set it to an item count of 0 or more.
        binding.setIndex(-1);
        adapter = new FavoriteStyleAdapter(getContext());
        binding.storeGrid.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (styleList.hasData() && UrlSchemeHandler.popPendingAction(getContext(), "PENDING_ACTION_REFRESH_STYLE_SUMMARY")) {
            styleList.refreshSummary();
        }
    }
}
