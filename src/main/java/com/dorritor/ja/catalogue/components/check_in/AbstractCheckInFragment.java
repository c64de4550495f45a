/*
 * Ties each fragment's lifetime to the shared CheckInStoreQueue singleton. onCreate builds a store
 * from the fragment arguments and queues it. onViewCreated queues it again only when the queue has
 * emptied. onDestroy, and any tab change while a store exists, remove the first queued entry. The
 * store survives state restore through its AutoState field, while the tab listener is created once
 * in onActivityCreated, attached to the message view and detached in onDestroy.
 */
package com.dorritor.ja.catalogue.components.check_in;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AutoState;

public abstract class AbstractCheckInFragment extends BaseFragment {


    @AutoState
    protected CheckInStore checkInStore;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps a second onActivityCreated call on the same instance from
        // registering another listener.
        if (tabChangeListener == null) {
            tabChangeListener = new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // A tab change checks out the first queued store, and does nothing when this
                    // fragment has no store or the queue is already empty.
                    if (checkInStore == null || CheckInStoreQueue.getInstance().hasStores() == false) {
                        return;
                    }
                    CheckInStoreQueue.getInstance().removeFirst();
                    AppLog.logInfo("AbstractCheckInFragment", "Checked Out, caused by tab change: "+checkInStore.getStoreNo());
                }
            };
            getMessageView().addTabChangeListener(tabChangeListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面の引数として与えられたStoreを、このFragment用のStoreとして扱う。
        if (getArguments() != null) {
            // The result may be null, in which case nothing is queued and the queue-related steps
            // in the other callbacks are skipped.
            checkInStore = CheckInStore.createFrom(getArguments(), "scheme:");
            if (checkInStore != null) {
                CheckInStoreQueue.getInstance().addStore(checkInStore);
                AppLog.logInfo("AbstractCheckInFragment", "Checked In: " + checkInStore.getStoreNo());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // キューが空になっている場合のみ、このFragment用のStoreを再登録する
        if (checkInStore != null && CheckInStoreQueue.getInstance().hasStores() == false) {
            CheckInStoreQueue.getInstance().addStore(checkInStore);
            AppLog.logInfo("AbstractCheckInFragment", "Re-Checked In: "+checkInStore.getStoreNo());
        }
    }

    private TabHost.OnTabChangeListener tabChangeListener;


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs only when onCreate could have queued a store, pairing this removal with that
        // addStore.
        if (checkInStore != null) {
            CheckInStoreQueue.getInstance().removeFirst();
            AppLog.logInfo("AbstractCheckInFragment", "Checked Out: " + checkInStore.getStoreNo());
        }

        if (tabChangeListener != null) {
            getMessageView().removeTabChangeListener(tabChangeListener);
        }
    }

    /**
     * このFragment用のStoreを持っているかを返す。
     */
    public boolean hasCheckInStore() {
        return checkInStore != null;
    }
}
