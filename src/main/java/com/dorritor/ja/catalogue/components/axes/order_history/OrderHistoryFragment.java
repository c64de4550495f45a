/*
 * Shows the order history list in a swipe-to-refresh ListView and drives it through an
 * OrderHistoryPager. onCreateView creates the adapter, which onActivityCreated needs when it
 * builds the pager, reads the first page and attaches the scroll, item-click and refresh handlers.
 * Reloads arrive two ways: OrderHistoryReloadNotifier calls onReload, and a local broadcast with
 * action action_transition_with_reload_order_history triggers a refresh. Both hooks are set in
 * onCreate and removed in onDestroy.
 */
package com.dorritor.ja.catalogue.components.axes.order_history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dorritor.ja.catalogue.binding.MessageListBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.title.TitleBarController;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

public class OrderHistoryFragment extends PageFragment
		implements TitleBarController.TitleCallback, OrderHistoryReloadNotifier.ReloadListener {
	private MessageListBinding binding;
	private OrderHistoryAdapter adapter;

	@AutoState
	private OrderHistoryPager orderList;

	private final ReloadReceiver reloadReceiver = new ReloadReceiver();

	@Override
	public void onReload() {
		if (orderList != null) {
			orderList.clear();
			orderList.readOrderHistory(OrderHistoryPager.READ_MODE_PREFER_CACHE);
		}
	}

	private class ReloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that arrives while a read is in flight is dropped, not queued.
			if (orderList != null && !orderList.isBusy()) {
				orderList.refresh();
			}
		}
	}

	@Override
	public int getMenuResId() {
		return 3;
	}

	@Override
	public void initWithArguments(@NonNull Bundle arguments) {
		super.initWithArguments(arguments);
		// Relies on orderList already being set. The pager loads only when it has no server data
		// and is not busy.
		orderList.onPageSelected();
		new AnalyticsTracker().trackTap("/membership/purchase_history/", "/membership/");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orderList = new OrderHistoryPager();
		orderList.setAdapter(adapter);

		// With the helper released, the first read asks for cached data only. Otherwise RELOAD_ALL
		// shows cached data first and then chains a server read inside the pager.
		if (releaseTransitionHelper()) {
			orderList.readOrderHistory(OrderHistoryPager.READ_MODE_USE_CACHE);
		} else {
			orderList.readOrderHistory(OrderHistoryPager.READ_MODE_RELOAD_ALL);
		}

		orderList.setOnScrollListener(binding.listView);
		orderList.setOnItemClickListener(binding.listView, getMessageView());
		orderList.setOnRefreshListener(binding.swipeRefresh);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and clearing in onDestroy keeps the singleton from calling a destroyed
		// fragment.
		OrderHistoryReloadNotifier.getInstance().setListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_transition_with_reload_order_history");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver, intentFilter);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_order_history_container, container, false);

		adapter = new OrderHistoryAdapter(getActivity());
		binding.listView.setAdapter(adapter);
		// A review button press passes the row's review URL through the scheme builder and routes
		// the resulting URI.
		adapter.setRowClickListener((row, reviewUrl) -> {
			UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(reviewUrl);
			getMessageView().routeUri(builder.build());
		});
		return binding.getRoot();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OrderHistoryReloadNotifier.getInstance().setListener(null);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	@Nullable
	public String getTitle() {
		final BaseBindingResources resources = new BaseBindingResources();
		return resources.nav_order_history;
	}

	@Override
	@NonNull
	public String getScreenName() {
		return "/membership/purchase_history/";
	}
}
