package com.dorritor.ja.catalogue.components.axes.message;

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
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.binding.MessageListBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.title.TitleBarController.TitleCallback;

/**
 * The message list page. When onActivityCreated finds listController already set, that controller
 * came back with its loaded items. Its transient adapter and listener are then attached again.
 */
public class MessageFragment extends PageFragment implements TitleCallback {

    @AutoState
    private MessageListController listController;//リストコントロール

    private MessageListAdapter adapter;
    private MessageListBinding binding;

    private boolean pendingStartReport;

    /**
     * This runs on the reload broadcast. It does nothing until both the view binding and the
     * controller exist. The receiver lives from onCreate to onDestroy, so it can fire while no
     * view exists.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (binding.swipeRefresh != null && listController != null) {
                listController.refresh(binding.swipeRefresh);
            }
        }
    };

    /**
     * Received latest delivery time.
     *
     * @param deliveryTime latest delivery
     */
    private void onLastDeliveryTimeDetected(long deliveryTime) {
        // Nothing happens when detached. isInCurrentPage stays false unless a transition is
        // active. In that case it is true only when this page's "position" argument matches the
        // current tab item. The default of -1 never matches.
        if (getActivity() != null && listController != null) {
            boolean isTransit = releaseTransitionHelper();
            boolean isInCurrentPage = false;
            if (isTransit) {
                TransitionManager controller = getMessageView();
                isInCurrentPage = controller.getTabCurrentItem(controller.getCurrentTab()) == getArguments().getInt("position", -1);
            }
            listController.hideBadgeIfDeliveryTimeIsNewer(isTransit, isInCurrentPage, deliveryTime);
        }
    }

    @Override
    public void initWithArguments(@NonNull Bundle args) {
        super.initWithArguments(args);
        // listController must already exist here. It reloads if an unread count is pending or
        // nothing is loaded yet.
        listController.onPageSelected();

        new AnalyticsTracker().trackTap("/oshirase/", "/story/");
    }

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().nav_message;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored path: loaded items and scroll position are kept, and the tap report waits for
        // onStart.
        if (listController != null) {
            listController.setOnDetectLastDeliveryTimeListener(new MessageListController.OnLastDeliveryTimeDetectedListener() {
                @Override
                public void onDetected(long deliveryTime) {
                    onLastDeliveryTimeDetected(deliveryTime);
                }});
            listController.setAdapter(adapter);//リストアダタプターの設定
            listController.setSelectionFromTop(binding.listView);
            pendingStartReport = true;
        } else {
            listController = new MessageListController();//リストコントローラーの初期化
            listController.setOnDetectLastDeliveryTimeListener(new MessageListController.OnLastDeliveryTimeDetectedListener() {
                @Override
                public void onDetected(long deliveryTime) {
                    onLastDeliveryTimeDetected(deliveryTime);
                }});
            listController.setAdapter(adapter);//リストアダタプターの設定
            // With an active transition, only the cached list is read. Otherwise the cached list
            // is shown first and then replaced by a fresh load.
            if (releaseTransitionHelper()) {
                listController.readMessageList(MessageListController.REQUEST_MODE_CACHE);//キャッシュ有りでメッセージリストを読み込み
            } else {
                listController.readMessageList(MessageListController.REQUEST_MODE_RELOAD_AND_USE_CACHE);//キャッシュで読み込んだ後に再読み込み
            }
        }
        // Views are new on every pass, so listeners are attached on both paths.
        listController.setOnScrollListener(binding.listView);
        listController.setOnItemClickListener(binding.listView, getMessageView());
        listController.setOnRefreshListener(binding.swipeRefresh);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_transition_with_reload_message");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver, filter);
    }

    //初期読込時に行われる
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //ビューのバインディング
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message_container, container, false);
        // The adapter is created with the view. The controller receives it later, in
        // onActivityCreated.
        adapter = new MessageListAdapter(getContext(), getMessageView());//リストのアダプターの初期化
        // This is paired with unregisterObserver in onDestroy.
        adapter.registerObserver();
        binding.listView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
        if (adapter != null) {
            adapter.unregisterObserver();
        }
        if (listController != null) {
            // Clearing the listener stops a response that arrives late from calling back into this
            // fragment.
            listController.setOnDetectLastDeliveryTimeListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (releaseTransitionHelper()) {
            TransitionManager controller = getMessageView();
            CatalogueBaseActivity activity = (CatalogueBaseActivity) getActivity();
            // The page is reselected only when not force-reloaded, no request is in flight, and
            // this page is the visible tab.
            if (activity != null && !activity.isForceReloaded() && !listController.isBusy() && controller.getTabCurrentItem(controller.getCurrentTab()) == getArguments().getInt("position", -1)) {
                listController.onPageSelected();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (pendingStartReport) {
            pendingStartReport = false;
            TransitionManager controller = getMessageView();
            // The tap is reported only when this page is the visible tab.
            if (controller.getTabCurrentItem(controller.getCurrentTab()) == getArguments().getInt("position", -1)) {
                new AnalyticsTracker().trackTap("/oshirase/", "/story/");
            }
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "message";
    }
}
