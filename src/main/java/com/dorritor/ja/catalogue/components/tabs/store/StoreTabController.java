/*
 * Keeps the store tab's row list: two fixed layout rows, followed by store news rows fetched page
 * by page through ReadStoreNewsUseCase. readData gets cached favorite store ids from
 * ReadStoreIdsUseCase, or asks it to fetch them when none are cached. Otherwise it hands the ids
 * to the news use case and reads news; a success runs onReadStoreNewsSuccess, then setListData,
 * then the adapter. Swipe refresh and store summary change notifications both run refreshData,
 * which resets everything and reads fresh data, and scrolling to the last row reads the next page
 * while more news remain. Rows and scroll position are serialized, but the adapter and observer
 * are transient and must be supplied again through setAdapter and startObserveFavoriteStores; list
 * changes synchronize on mStoreDataList.
 */
package com.dorritor.ja.catalogue.components.tabs.store;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.components.check_in.CheckInBannerFragment;
import com.dorritor.ja.catalogue.components.check_in.CheckInStoreQueue;
import com.dorritor.ja.catalogue.components.tabs.store.usecase.ReadStoreIdsUseCase;
import com.dorritor.ja.catalogue.components.tabs.store.usecase.ReadStoreNewsUseCase;
import com.dorritor.ja.catalogue.permission.LocationPermission;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.store.StoreList;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsList;
import com.dorritor.ja.catalogue.location.GeolocationController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreTabController implements Serializable {

    //============================================
    // START : Inner Class
    //============================================

    private class FavoriteStoresObserver implements DataObserver<Summary> {

        /**
         * Unregisters first, then drops the handler, so a notification that still arrives
         * afterwards is ignored by onChanged instead of posting a refresh.
         */
        void unregister() {
            CollectionModel.getInstance().unregisterStoreSummaryObserver(this);
            this.handler = null;
        }

        /**
         * The handler is set before registering, so a notification that arrives right after
         * registration already has a handler to post to.
         */
        void register(@NonNull Handler handler) {

            this.handler = handler;
            CollectionModel.getInstance().registerStoreSummaryObserver(this);
        }

        private Handler handler;

        @Override
        public void onChanged(Summary data) {

            // The field is read once into a local, so an unregister on another thread between the
            // null check and post cannot cause a null dereference.
            Handler tempHandler = this.handler;
            if (tempHandler == null) {
                return;
            }
            // Posting moves refreshData, which resets the adapter's items, onto the handler's
            // thread instead of the notifying thread.
            tempHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    }

    //============================================
    // END : Inner Class
    //============================================

    //============================================
    // START : Serializable Field
    //============================================

    private ReadStoreIdsUseCase mReadStoreIdsUseCase;
    private ReadStoreNewsUseCase mReadStoreNewsUseCase;

    /**
     * Number of news rows added since the last reset; hasNextStoreNews compares it with the
     * server's total to decide whether another page exists.
     */
    private int mStoreNewsCount;

    /**
     * Rows backing the adapter, passed to setItems as this same list; every change synchronizes on
     * it.
     */
    private final List<StoreTabItem> mStoreDataList = new ArrayList<>();

    /**
     * The first visible position and its child's top offset, captured when scrolling stops and
     * replayed by setSelectionFromTop.
     */
    private int mListScrollPosition;
    private int mListScrollTopPosition;

    //============================================
    // END : Serializable Field
    //============================================

    //============================================
    // START : Field
    //============================================

    private transient StoreTabAdapter mAdapter;
    /**
     * Exists only between startObserveFavoriteStores and stopObserveFavoriteStores.
     */
    private transient FavoriteStoresObserver mFavoriteStoresObserver;

    //============================================
    // END : Field
    //============================================

    //============================================
    // START : Private Method
    //============================================

    private void clear() {

        // Also resets the use case's paging state and drops its favorite store ids, so readData
        // must supply ids again before news can be read.
        mReadStoreNewsUseCase.clear();

        mStoreNewsCount = 0;

        mListScrollPosition = 0;
        mListScrollTopPosition = 0;

        synchronized (mStoreDataList) {
            mStoreDataList.clear();
            // Rebuilds the two fixed rows. The call to mAdapter below requires setAdapter to have
            // been given a non-null adapter before any refresh.
            setupLayoutToList();

            mAdapter.setItems(mStoreDataList);
        }
    }

    private View getSpaceCheckInBannerView(ListView listView) {
        // Finds the spacer footer by the tag given in setCheckInBannerMarginToList; returns null
        // if that footer was never added.
        return listView.findViewWithTag(StoreTabItem.ItemKind.SpaceCheckInBannerMargin);
    }

    private boolean hasNextStoreNews() {
        // Example: a server total of 45 with 20 rows loaded gives true; with 45 loaded it gives
        // false. It is also false when no use case has been set.
        return (mReadStoreNewsUseCase != null) && (mReadStoreNewsUseCase.getStoreNewsTotalCount() > mStoreNewsCount);
    }

    /**
     * Compares the shown news rows with a freshly read list, in order, by size and then element by
     * element. The copy into a CopyOnWriteArrayList lets rows be removed during the for-each
     * without an exception and leaves the shared list untouched. Example: rows [layout, include,
     * A, B] against data [A, C] filter to [A, B]; the sizes match, but B differs from C at index
     * 1, so the result is true.
     */
    private boolean isUpdated(@NonNull StoreNewsList storeNewsList) {

        List<StoreTabItem> storedList = null;
        synchronized (mStoreDataList) {
            storedList = new CopyOnWriteArrayList<>(mStoreDataList);
        }

        for (StoreTabItem item : storedList) {
            if (item.getKind() != StoreTabItem.ItemKind.MyStoreNews) {
                storedList.remove(item);
            }
        }

        boolean result = false;

        if (storedList.size() != storeNewsList.data.length) {
            result = true;
        } else {
            for (int index = 0; index < storeNewsList.data.length; index++) {
                StoreTabItem item = storedList.get(index);
                if (!storeNewsList.data[index].equals(item.storeNewsData)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private void onReadStoreNewsSuccess(@NonNull StoreNewsList storeNewsList) {

        // An empty result leaves the existing rows in place.
        if (storeNewsList.total_count == 0) {
            return;
        }

        // After a fresh read no check is needed, so the page is always appended. After a cached
        // read the rows are replaced only if isUpdated finds a difference.
        boolean isFavoriteUpdated = !mReadStoreNewsUseCase.isNeedUpdateCheck();
        if (mReadStoreNewsUseCase.isNeedUpdateCheck()) {
            isFavoriteUpdated = isUpdated(storeNewsList);
            if (isFavoriteUpdated) {
                // Removes the old news rows and resets the counter, so the rows appended next
                // start a new count.
                clearStoreNews();
            }
        }

        if (isFavoriteUpdated) {

            List<StoreTabItem> listItem = new ArrayList<>();

            for (StoreNewsList.Data data : storeNewsList.data) {
                listItem.add(new StoreTabItem(data));
            }

            setListData(listItem, StoreTabItem.ItemKind.MyStoreNews);
        }
    }

    private void refreshData() {

        clear();
        // Type 2 has its lowest bit clear, so the use case requests uncached data and records the
        // paging state.
        readData(2);
    }

    private void setupLayoutToList() {

        // Clears first, so the list starts with exactly StoreLayout then IncludeArea, in that
        // order.
        mStoreDataList.clear();
        mStoreDataList.add(new StoreTabItem(StoreTabItem.ItemKind.StoreLayout));
        mStoreDataList.add(new StoreTabItem(StoreTabItem.ItemKind.IncludeArea));
    }

    private void showCheckInModelessDialog(@NonNull final FragmentManager fm) {

        // Shows the banner when at least one store comes back, and dismisses it otherwise.
        CheckInStoreQueue.getInstance().fetchStores(new CheckInStoreQueue.StoresCallback() {
            @Override
            public void onStoresLoaded(@NonNull StoreList.Result.Store[] stores) {

                if (stores.length != 0) {
                    CheckInBannerFragment.show(fm, stores);
                } else {
                    CheckInBannerFragment.dismissFrom(fm);
                }
            }
        });
    }

    //============================================
    // END : Private Method
    //============================================

    //============================================
    // START : Package Access Method
    //============================================

    void setListData(List<StoreTabItem> listItem, StoreTabItem.ItemKind itemKind) {
        // Only MyStoreNews rows are appended and counted; other kinds change nothing, but the
        // adapter is still given the list again.
        synchronized (mStoreDataList) {
            switch (itemKind) {
                case MyStoreNews:
                    mStoreDataList.addAll(listItem);
                    // The counter only grows here and is reset in clear() and clearStoreNews().
                    // hasNextStoreNews() compares it with the server total.
                    mStoreNewsCount += listItem.size();
                    break;
                default:
                    break;
            }

            mAdapter.setItems(mStoreDataList);
        }
    }

    //============================================
    // END : Package Access Method
    //============================================

    //============================================
    // START : Public Method
    //============================================

    public void clearStoreNews() {

        // Matches are collected first and removed afterwards, so the list is not changed while
        // being iterated. The adapter is not updated here; in onReadStoreNewsSuccess, the
        // setListData call that follows does that.
        List<StoreTabItem> removeList = new ArrayList<>();

        synchronized (mStoreDataList) {

            for (StoreTabItem item : mStoreDataList) {
                if (item.getKind() == StoreTabItem.ItemKind.MyStoreNews) {
                    removeList.add(item);
                }
            }

            mStoreDataList.removeAll(removeList);
            mStoreNewsCount = 0;
        }
    }

    void readData(int type) {

        // Null means no summary is cached, so only a fetch starts and no news is read in this
        // call. An empty array still leads to a news read, which can then use only the default
        // store number.
        int[] storeIds = this.mReadStoreIdsUseCase.getFavoriteStoreIdsFromCache();
        if (storeIds == null) {
            this.mReadStoreIdsUseCase.readStoreIds();
        } else {
            this.mReadStoreNewsUseCase.setFavoriteStoreIds(storeIds);
            this.readStoreNews(type);
        }
    }

    public void readStoreNews(int type) {

        // Failures are ignored and the rows stay as they are.
        mReadStoreNewsUseCase.readStoreNews(type, new ResponseCallback<StoreNewsList>() {

            @Override
            public void onFailure(int statusCode, @Nullable StoreNewsList data) {
                // Do nothing
            }

            @Override
            public void onSuccess(@NonNull StoreNewsList data) {

                onReadStoreNewsSuccess(data);
            }
        });
    }

    public void setAdapter(StoreTabAdapter adapter) {

        // A null adapter is ignored and the previous one is kept. A non-empty list, such as one
        // restored by serialization, is handed over unchanged.
        if (adapter != null) {
            if (mStoreDataList.isEmpty()) {
                setupLayoutToList();
            }
            adapter.setItems(mStoreDataList);

            this.mAdapter = adapter;
        }
    }

    public void setCheckInBannerMarginToList(Context context, ListView listView) {

        // Any existing footer stops this, so only one spacer is ever added by this method. The
        // spacer starts at height 0 until setSpaceCheckInBannerMarginHeight resizes it.
        if (listView.getFooterViewsCount() != 0) {
            return;
        }

        Space space = new Space(context);
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        space.setTag(StoreTabItem.ItemKind.SpaceCheckInBannerMargin);

        listView.addFooterView(space);
    }

    public void setOnRefreshListener(@NonNull SwipeRefreshLayout swipeRefreshLayout) {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // refreshData only starts the read, so the spinner is stopped at once, without
                // waiting for the response.
                refreshData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void setOnScrollListener(@NonNull ListView listView) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 22 items, first visible 15 and 7 visible, the last row is on
                // screen. The next page is then read, but only if more news remain and no read is
                // in flight.
                if (totalItemCount == (firstVisibleItem + visibleItemCount)
                        && hasNextStoreNews() && !mReadStoreNewsUseCase.isBusy()) {

                    readStoreNews(2);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Saves the position only once scrolling stops. The first child's top can be
                // negative when that row is partly scrolled off.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mListScrollPosition = view.getFirstVisiblePosition();
                    mListScrollTopPosition = view.getChildAt(0).getTop();
                }
            }
        });
    }

    public void setReadStoreIdsUseCase(ReadStoreIdsUseCase readStoreIdsUseCase) {
        mReadStoreIdsUseCase = readStoreIdsUseCase;
    }

    public void setReadStoreNewsUseCase(ReadStoreNewsUseCase readStoreNewsUseCase) {
        mReadStoreNewsUseCase = readStoreNewsUseCase;
    }

    public void setSelectionFromTop(@NonNull ListView listView) {
        listView.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
    }

    public void setSpaceCheckInBannerMarginHeight(int height, ListView listView) {
        View view = getSpaceCheckInBannerView(listView);
        if (view != null) {
            // Changes the existing layout params in place, then asks for a new layout pass.
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    public void showCheckInModelessDialogIfNeeded(@NonNull final FragmentManager fm,
                                                  LocationPermission locationPermission) {

        // Any failed check returns without showing or dismissing the banner.
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return;
        }

        // Both start flags must be exactly "1"; a missing value fails the comparison.
        boolean available = TextUtils.equals(start.get("check_in_banner_available"), "1")
                && TextUtils.equals(start.get("store_checkin_available"), "1");
        if (!available) {
            return;
        }

        if (!GeolocationController.getInstance().isGpsEnabled()) {
            return;
        }

        if (!locationPermission.isGranted()) {
            return;
        }

        showCheckInModelessDialog(fm);
    }

    public void startObserveFavoriteStores(@NonNull Handler handler) {

        // A second start is ignored while an observer exists, even if a different handler is
        // passed.
        if (mFavoriteStoresObserver == null) {
            mFavoriteStoresObserver = new FavoriteStoresObserver();
            mFavoriteStoresObserver.register(handler);
        }
    }

    public void stopObserveFavoriteStores() {

        if (mFavoriteStoresObserver != null) {
            mFavoriteStoresObserver.unregister();
            mFavoriteStoresObserver = null;
        }
    }

    //============================================
    // END : Public Method
    //============================================
}
