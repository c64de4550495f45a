/*
 * Shows the paged story list with swipe-to-refresh and leaves loading and paging to a
 * TopicListController, which is kept across state saving through @AutoState. onActivityCreated
 * wires the controller to a new adapter, the list and the refresh view. It then reads cached
 * topics and also the server, unless releaseTransitionHelper() returns true. Selecting the page
 * loads from the server when only cached data is shown. A local broadcast with
 * action_transition_with_reload_story triggers a full refresh.
 */
package com.dorritor.ja.catalogue.components.axes.story;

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
import com.dorritor.ja.catalogue.binding.FragmentStoryContainerBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.title.TitleBarController;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class StoryFragment extends PageFragment implements TitleBarController.TitleCallback {
	@Nullable
	@Override
	public String getTitle() {
		return new BaseBindingResources().nav_story;
	}

	@NonNull
	@Override
	public String getScreenName() {
		return "/story/";
	}

	@AutoState
	private TopicListController topicListController;

	private StoryAdapter adapter;
	private boolean needsReload;
	private FragmentStoryContainerBinding binding;
	private final RefreshReceiver refreshReceiver = new RefreshReceiver();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new StoryAdapter(getContext(), getMessageView());
		adapter.registerObserver();
		binding.list.setAdapter(adapter);
		// A controller that already exists was restored, so onStart sends the page analytics event
		// again when this page is the current tab.
		if (topicListController == null) {
			topicListController = new TopicListController();
		} else {
			needsReload = true;
		}
		topicListController.setAdapter(adapter);
		topicListController.setOnScrollListener(binding.list, binding);
		topicListController.setOnRefreshListener(binding.swipeRefresh, binding);

		// When releaseTransitionHelper() returns true, only the cache is read here; the server
		// read is then left to onPageSelected.
		if (releaseTransitionHelper()) {
			topicListController.readTopics(binding, TopicListController.REQUEST_CACHE);
		} else {
			topicListController.readTopics(binding, TopicListController.REQUEST_CACHE | TopicListController.REQUEST_SERVER);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_transition_with_reload_story");
		// The receiver is registered in onCreate and unregistered in onDestroy, so refresh
		// broadcasts arrive for the fragment's whole lifetime.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_story_container, container, false);
		binding.setResources(new BaseBindingResources());
		// Stays at -1 until the controller sets the topic total from a response.
		binding.setPosition(-1);
		return binding.getRoot();
	}

	@Override
	public void initWithArguments(@NonNull Bundle args) {
		// Uses topicListController and binding, so it must run after onActivityCreated.
		super.initWithArguments(args);
		topicListController.onPageSelected(binding);
		new AnalyticsTracker().trackTap("/story/", "/story/");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
		// The adapter is null when onActivityCreated never ran.
		if (adapter != null) {
			adapter.unregisterObserver();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (needsReload) {
			needsReload = false;
			TransitionManager navigator = getMessageView();
			// Compares the selected index of the current tab with this page's position argument,
			// which is -1 when missing.
			int axisTabCurrentItemIndex = navigator.getTabCurrentItem(navigator.getCurrentTab());
			int position = getArguments().getInt("position", -1);
			if (axisTabCurrentItemIndex == position) {
				new AnalyticsTracker().trackTap("/story/", "/story/");
			}
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the controller exists are ignored.
			if (topicListController == null) {
				return;
			}
			topicListController.refresh(binding);
		}
	}
}
