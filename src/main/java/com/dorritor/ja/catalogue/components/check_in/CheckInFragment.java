/*
 * Shows the check-in screen for the store taken from the fragment arguments, with a
 * CheckInController loading data into a CheckInListAdapter bound to the list view. The controller
 * and store persist through AutoState. onActivityCreated either creates and sets up a new
 * controller with a callback that titles the screen, or rewires a restored one and titles the
 * screen at once. The close button asks for confirmation before leaving, and onPause and onResume
 * call the controller only when a store exists.
 */
package com.dorritor.ja.catalogue.components.check_in;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.FragmentCheckInBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaListAdapter;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.title.ToolbarTitle;

/**
 * 店舗詳細画面を表すFragment。
 */
public class CheckInFragment extends AbstractCheckInFragment {

    private FragmentCheckInBinding binding;
    @AutoState
    private CheckInController storeList;
    private CheckInListAdapter adapter;
    private BaseBindingResources resources;

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().search_store;
    }

    /**
     * Store number 123 gives /stores/123/; with no store the name is empty.
     */
    @Override
    @NonNull
    public String getScreenName() {
        CheckInStore store = this.checkInStore;
        if(store == null){
            return "";
        }
        String storeNo = store.getStoreNo();
        return "/stores/{store_no}/".replace("{store_no}", storeNo);
    }

    @Override
    public int getMenuResId() {
        return 3;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a store the controller is never created, which is why onPause and onResume check
        // the store before using it.
        if (checkInStore == null) {
            return;
        }

        // The adapter survives view recreation, so only its data source is pointed at the current
        // message view.
        if (adapter == null) {
            adapter = new CheckInListAdapter(getMessageView());
        } else {
            adapter.setDataSource(getMessageView());
        }

        // Sets the toolbar title with demanded priority and the header to the success subject,
        // both from the controller's store name.
        class CheckInRunnable implements Runnable {
            private void checkIn() {
                String storeName = storeList.getStoreName();
                getTransitionHelper().showTitleWithPriority(storeName, ToolbarTitle.Priority.DEMANDED);
                String subject = String.format(resources.store_checkin_successful_subject, storeName);
                binding.setTitle(subject);
            }

            @Override
            public void run() {
                checkIn();
            }
        }
        // A null controller means first creation, where setup receives the title callback. A
        // restored one is rewired to the new adapter and list, its list position reapplied, and
        // the title set right away.
        if (storeList == null) {
            storeList = new CheckInController();
            storeList.setAdapter(adapter);
            storeList.setTransitionManager(getMessageView());
            storeList.setup(checkInStore.getStoreNo(), new CheckInRunnable());
        } else {
            storeList.setAdapter(adapter);
            storeList.setTransitionManager(getMessageView());
            storeList.setSelectionFromTop(binding.listView);
            new CheckInRunnable().checkIn();
        }
        binding.listView.setAdapter(adapter);
        // Acts as the close control: it opens a confirmation dialog rather than retrying.
        binding.retryButton.setOnClickListener(new View.OnClickListener() {// X BUTTON
            @Override
            public void onClick(View v) {
                CommonDialog.openDialog(
                        getMessageView(),
                        resources.store_checkout_confirm,
                        resources.message_ok,
                        resources.message_cancel,
                        new CommonDialog.CommonDismissListener() {
                            @Override
                            public void onDismiss(int which) {
                                // Only the positive button closes the screen: it pops when pushed,
                                // else finishes the hosting CheckInActivity.
                                if (which == CommonDialog.DIALOG_RESULT_POSITIVE) {
                                    if (isTransitionPushed()) {
                                        getMessageView().popBackStack();
                                    } else {
                                        Activity a = getActivity();
                                        if (a instanceof CheckInActivity) {
                                            a.finish();
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        });

        // オートスクロールのハンドリング登録
        storeList.setOnScrollListener(binding.listView);
        storeList.setOnRefreshListener(binding.refreshLayout);
        addFooterSpace();
    }

    /**
     * Adds a non-selectable blank footer whose height is the
     * cart_floating_action_button_real_height dimension, so the last rows can scroll up by that
     * amount.
     */
    private void addFooterSpace() {
        Space space = new Space(getContext());
        {
            final int height = (int) getResources().getDimension(R.dimen.cart_floating_action_button_real_height);
            space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        binding.listView.addFooterView(space, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_check_in, container, false);
        resources = new BaseBindingResources();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an IncludeAreaListAdapter set directly on the list has its observer unregistered.
        if (binding != null && binding.listView != null && binding.listView.getAdapter() instanceof IncludeAreaListAdapter) {
            ((IncludeAreaListAdapter) binding.listView.getAdapter()).unregisterObserver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // サマリーのリクエストを止める。
        if (checkInStore != null) {
            storeList.setSummaryRequested(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (checkInStore != null) {
            storeList.getFavoriteStore();
        }
    }

}
