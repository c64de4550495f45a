/*
 * Shows the chirashi list page. It inflates the container layout, builds an adapter, and hands the
 * list view, swipe refresh layout and toolbar to the list and icon controllers. A local broadcast
 * with the reload action makes the list controller read the chirashi and include-area data again;
 * the receiver is registered in onCreate and removed in onDestroy. Page selection reaches both
 * controllers either from initWithArguments or directly from onActivityCreated when
 * releaseTransitionHelper returns false. The icon controller also receives each lifecycle callback
 * from onStart to onStop.
 */
package com.dorritor.ja.catalogue.components.axes.chirashi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.binding.AbstractListPageBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.title.TitleBarController;

/**
 * Chirashi and store news list with the IQ icon; both controllers survive recreation through
 * AutoState.
 */
public class ChirashiFragment extends PageFragment implements TitleBarController.TitleCallback {

    /**
     * May already be set when this method runs; onActivityCreated then reuses it and only attaches
     * it to the new adapter and views.
     */
    @AutoState
    private ChirashiListController listController;
    @AutoState
    private IqIconController iqIconController;

    /**
     * Rebuilt on each onActivityCreated from the current context and message view.
     */
    private ChirashiListAdapter adapter;
    private AbstractListPageBinding binding;

    /**
     * Reloads only when the controller exists, because the broadcast can arrive after onCreate
     * registers the receiver but before onActivityCreated creates the controller.
     */
    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listController != null) {
                listController.readChirashi();
                listController.readIncludeArea();
            }
        }
    };

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().nav_chirashi;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "/chirashi/";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_transition_with_reload_chirashi");
        // Registered here and removed in onDestroy, so the receiver stays registered across view
        // recreation, for the whole life of the fragment.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding must exist before onActivityCreated, which reads its list view, swipe layout
        // and toolbar.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chirashi_container, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ChirashiListAdapter(getContext(), getMessageView());
        binding.listView.setAdapter(adapter);
        // A new controller starts with the two include-area placeholders that setListData needs.
        if (listController == null) {
            listController = new ChirashiListController();
            listController.setIncludeAreaData();
        }
        // These calls run on every onActivityCreated, so a controller that already existed is
        // attached to the newly created views.
        listController.setAdapter(adapter);
        listController.setSelectionFromTop(binding.listView);
        listController.setOnScrollListener(binding.listView);
        listController.setOnRefreshListener(binding.swipeRefreshLayout);

        if (iqIconController == null) {
            iqIconController = new IqIconController();
        }
        // The root view of the toolbar binding is the container that receives the icon.
        iqIconController.setIQIconContainer((ViewGroup) binding.toolbar.getRoot());
        iqIconController.setListener(new IqIconController.IqIconListener() {
            @Override
            public void openUri(@NonNull Uri uri) {
                // The URI opened from the icon is routed through the host's message view.
                getMessageView().routeUri(uri);
            }
        });

        // Outside the pager no page selection arrives, so the page counts as selected now.
        if (!releaseTransitionHelper()) {
            listController.onPageSelected();
            iqIconController.onPageSelected();
        }
    }

    @Override
    public void initWithArguments(@NonNull Bundle args) {
        super.initWithArguments(args);
        // Both controllers are used here without a null check, so this call relies on
        // onActivityCreated having already run.
        listController.onPageSelected();
        iqIconController.onPageSelected();
        new AnalyticsTracker().trackTap("/chirashi/", "/story/");
    }

    @Override
    public void onArgumentsReady(@NonNull Bundle arguments) {
        super.onArgumentsReady(arguments);
        // Another page of the pager was selected.
        if (iqIconController != null) {
            iqIconController.onPageDeselected();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart through onStop use iqIconController without a null check, so they rely on
        // onActivityCreated having created it first.
        iqIconController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        iqIconController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        iqIconController.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        iqIconController.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no reload broadcast reaches the fragment after
        // it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
    }
}
