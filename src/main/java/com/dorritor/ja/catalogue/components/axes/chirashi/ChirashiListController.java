/*
 * Holds the list of ChirashiItems behind a ChirashiListAdapter and loads data into it. clear
 * refills the list with two include-area placeholders, and a chirashi loaded from ChirashiModel is
 * placed at index 1, between them. Each load kind is guarded by a busy set: a call that comes
 * while the same kind is running starts a thread that waits for it to finish and then runs it
 * again. Also wires pull-to-refresh to a clear and reload, and saves and restores the list's
 * scroll position. Only the list and scroll values are serialized, so setAdapter must be called on
 * a new or restored controller before clear or setListData.
 */
package com.dorritor.ja.catalogue.components.axes.chirashi;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.chirashi.Chirashi;
import com.dorritor.ja.catalogue.models.api.chirashi.ChirashiModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ChirashiListController implements Serializable {
    /**
     * Equal to the two placeholder sections, so hasData is true only once the list holds something
     * beyond them.
     */
    private static final int DEFAULT_LIMIT = 2;
    private transient ChirashiListAdapter mAdapter;
    private final ArrayList<ChirashiItem> mList = new ArrayList<>();
    /**
     * Also the monitor for the busy waits; being transient, it is rebuilt after deserialization.
     */
    private transient EnumSet<BusyTask> mIsBusySet = EnumSet.noneOf(BusyTask.class);

    /**
     * Transient fields come back null from defaultReadObject; without a fresh empty set, the next
     * synchronized(mIsBusySet) would throw NullPointerException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mIsBusySet = EnumSet.noneOf(BusyTask.class);
    }

    private int mListScrollPosition;
    private int mListScrollTopPosition;

    private enum BusyTask {
        ReadChirashi,
        ReadIncludeArea
    }

    /**
     * Rebuilt under the mList lock so a concurrent setListData can't interleave, leaving the list
     * as [ChirashiIncludeArea, StoreNewsIncludeArea] with the scroll reset to the top.
     */
    private void clear() {
        mListScrollPosition = 0;
        mListScrollTopPosition = 0;
        synchronized (mList) {
            mList.clear();
            setIncludeAreaData();
            mAdapter.setItems(mList);
        }
    }

    /**
     * notifyAll wakes every thread started by waitIfBusy so it can recheck the set.
     */
    private void finishBusy(@NonNull BusyTask task) {
        synchronized (mIsBusySet) {
            mIsBusySet.remove(task);
            mIsBusySet.notifyAll();
        }
    }

    /**
     * Replaces each "__ID__" in the cached template, so "news/__ID__" with id 7 gives "news/7";
     * the start map must hold this key.
     */
    public static String generateStoreNewsDetailUrl(int id) {
        String url = MobileAppModel.getInstance().getCachedStart().get("store_news_detail_url");
        return url.replace("__ID__", String.valueOf(id));
    }

    private void refreshData() {
        clear();
        readData(DEFAULT_LIMIT);
    }

    /**
     * When the task is idle it is marked busy and false is returned, so the caller goes ahead.
     * When busy, true is returned after starting a thread that reruns the task once it is
     * released; each such call starts its own thread.
     */
    private boolean waitIfBusy(@NonNull final ChirashiListController.BusyTask task, @NonNull int... ary) {
        synchronized (mIsBusySet) {
            if (mIsBusySet.contains(task)) {
                Thread t = new Thread() {
                    public void run() {
                        synchronized (mIsBusySet) {
                            // The loop rechecks after every wake because notifyAll wakes all
                            // waiters; the one that reruns first marks the task busy again while
                            // still holding the lock, so the rest keep waiting.
                            while (mIsBusySet.contains(task)) {
                                try {
                                    mIsBusySet.wait();
                                } catch (InterruptedException e) {
                                    // nop
                                }
                            }
                            switch (task) {
                                case ReadChirashi:
                                    readChirashi();
                                    break;
                                case ReadIncludeArea:
                                    readIncludeArea();
                                    break;
                            }
                        }
                    }
                };
                t.start();
                return true;
            } else {
                mIsBusySet.add(task);
                return false;
            }
        }
    }

    public boolean hasData() {
        return mList.size() > DEFAULT_LIMIT;
    }

    public void onPageSelected() {
        if (!hasData()) {
            readData(DEFAULT_LIMIT);
        }
    }

    /**
     * Does nothing unless DeepLinkGuard reports the store locator enabled.
     */
    public void readChirashi() {
        if (!DeepLinkGuard.getInstance().isStoreLocatorEnabled()) {
            return;
        }
        if (waitIfBusy(BusyTask.ReadChirashi)) {
            return;
        }
        // Every callback path calls finishBusy, so the task is released on success, on an empty
        // result and on failure.
        ChirashiModel.getInstance().readChirashi(new ResponseCallback<Chirashi>() {
            @Override
            public void onFailure(int errorType, @Nullable Chirashi data) {
                finishBusy(BusyTask.ReadChirashi);
            }

            @Override
            public void onSuccess(@NonNull Chirashi data) {
                // An id of 0 means there is no chirashi to add.
                if (data.id == 0) {
                    finishBusy(BusyTask.ReadChirashi);
                    return;
                }
                ChirashiItem chirashiItem = new ChirashiItem(ChirashiItem.ChirashiItemKind.Chirashi, data);
                ArrayList<ChirashiItem> addList = new ArrayList<ChirashiItem>();
                addList.add(chirashiItem);
                setListData(addList, ChirashiItem.ChirashiItemKind.Chirashi);
                finishBusy(BusyTask.ReadChirashi);
            }
        });
    }

    /**
     * Starts both loads; the two tasks are guarded separately and may run at the same time.
     */
    void readData(int limit) {
        readChirashi();
        readIncludeArea();
    }

    public void readIncludeArea() {
        if (waitIfBusy(BusyTask.ReadIncludeArea)) {
            return;
        }
        // Both callbacks only release the busy flag; the response is not stored in this class.
        MobileAppModel.getInstance().getIncludeAreaLayout(new ResponseCallback<IncludeAreaLayout>() {
            @Override
            public void onSuccess(@NonNull IncludeAreaLayout data) {
                IncludeAreaLayout.Results[] results = data.results;
                // Empty or null results leave nothing further to do.
                if (results == null || results.length == 0) {
                    finishBusy(BusyTask.ReadIncludeArea);
                    return;
                }
                finishBusy(BusyTask.ReadIncludeArea);
            }

            @Override
            public void onFailure(int errorType, @Nullable IncludeAreaLayout data) {
                finishBusy(BusyTask.ReadIncludeArea);
            }
        });
    }

    /**
     * Pushes the current list at once, so a restored controller fills a new adapter right away.
     */
    public void setAdapter(ChirashiListAdapter adapter) {
        mAdapter = adapter;
        synchronized (mList) {
            mAdapter.setItems(mList);
        }
    }

    /**
     * Appends to the end without clearing; clear calls it on an empty list, so the placeholders
     * sit at indexes 0 and 1.
     */
    public void setIncludeAreaData() {
        ChirashiItem chirashi = new ChirashiItem(ChirashiItem.ChirashiItemKind.ChirashiIncludeArea);
        ChirashiItem storeNews = new ChirashiItem(ChirashiItem.ChirashiItemKind.StoreNewsIncludeArea);
        mList.add(chirashi);
        mList.add(storeNews);
    }

    /**
     * The list must already hold at least two entries. A Chirashi item goes to index 1:
     * [ChirashiIncludeArea, StoreNewsIncludeArea] becomes [ChirashiIncludeArea, Chirashi,
     * StoreNewsIncludeArea], and a later load replaces that entry instead of adding another.
     */
    void setListData(List<ChirashiItem> list, ChirashiItem.ChirashiItemKind kind) {
        synchronized (mList) {
            switch (kind) {
                case Chirashi:
                    if (mList.get(1).getKind() == ChirashiItem.ChirashiItemKind.Chirashi) {
                        mList.set(1, list.get(0));
                    } else {
                        mList.addAll(1,list);
                    }
                    break;
            }
            mAdapter.setItems(mList);
        }
    }

    public void setOnRefreshListener(@NonNull final SwipeRefreshLayout layout) {
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right after the loads start, without waiting for their
                // responses.
                refreshData();
                layout.setRefreshing(false);
            }
        });
    }

    public void setOnScrollListener(@NonNull ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getChildAt(0) is null when no rows are visible, and then this throws.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Saved only when scrolling stops; setSelectionFromTop restores both values,
                    // and after clear both are 0.
                    mListScrollPosition = view.getFirstVisiblePosition();
                    mListScrollTopPosition = view.getChildAt(0).getTop();
                }
            }
        });
    }

    public void setSelectionFromTop(@NonNull ListView listView) {
        listView.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
    }
}
