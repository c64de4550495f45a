/*
 * Loads everything a store's check-in screen shows and flattens it into one list for
 * CheckInListAdapter. setup starts two independent request paths. The first is a chain that checks
 * whether the store is a favorite (when allowed), then fetches the check-in layout, then the store
 * details, and then, when the adapter's rebuildPositions returns true, the first page of store
 * news. The second is a separate fetch of the include area. Each success starts the next step, a
 * failure stops the chain, and mIsBusy is held true along the way so scroll paging and the summary
 * re-check wait. Scroll position and paging counters are serializable fields, while the adapter,
 * busy flag and loaded news are transient.
 */
package com.dorritor.ja.catalogue.components.check_in;

import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.mobileapp.CheckInLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.store.StoreDetails;
import com.dorritor.ja.catalogue.models.api.store.StoreDetailsQuery;
import com.dorritor.ja.catalogue.models.api.store.StoreModel;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsList;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CheckInController implements Serializable {
    /**
     * Flattened rows shown by the adapter; also the lock refresh takes so that rebuilding and
     * notifying happen together.
     */
    private final IntegratedList mIntegratedList = new IntegratedList();
    private transient CheckInListAdapter mAdapter;
    /**
     * True while a chain step or page fetch is in flight; onScroll and the no-argument
     * getFavoriteStore skip work while it is set, and being transient it starts false after a
     * restore.
     */
    private transient boolean mIsBusy;
    /**
     * Set once the favorite summary has been read, so the no-argument getFavoriteStore does not
     * fetch it again.
     */
    private boolean isSummaryRequested;
    private transient List<StoreNewsList.Data> storeNews;
    /**
     * Adapter position of the first visible row and the pixel offset of its top, saved when
     * scrolling stops and restored by setSelectionFromTop.
     */
    private int mListScrollPosition;
    private int mListScrollTopPosition;
    /**
     * Paging cursor handed to readStoreNews; -1 asks for the first page and each response replaces
     * it with its last_id.
     */
    private int mLastId = -1;
    /**
     * Total news count reported by the server, which hasNext compares against the loaded count.
     */
    private int mTotal;
    /**
     * Include-area cells from the latest include-area response; refresh and updateIncludeArea wrap
     * them in a CheckInItem.
     */
    private IncludeAreaLayout.Results.IncludeAreaColumn[][] mIncludeArea;

    /**
     * 店舗ID
     */
    String storeNo;
    /**
     * 店舗詳細
     */
    StoreDetails storeDetails;
    /**
     * チェックインレイアウト
     */
    CheckInLayout checkInLayout;
    /**
     * 画面遷移
     */
    transient TransitionManager transitionManager;

    /**
     * Runs beside the main chain: if it answers before the list holds the icon section, the value
     * is only stored and picked up by the next refresh, otherwise updateIncludeArea swaps it into
     * place. An empty result or a failure keeps the previous value.
     */
    private void getCheckInIncludeArea() {
        MobileAppModel.getInstance().getIncludeAreaLayout(storeNo, new ResponseCallback<IncludeAreaLayout>() {
            @Override
            public void onSuccess(@NonNull IncludeAreaLayout value) {
                if (value.results.length == 0) return;
                CheckInController.this.mIncludeArea = value.results[0].check_in;
                mIntegratedList.updateIncludeArea();
            }

            @Override
            public void onFailure(int code, @Nullable IncludeAreaLayout value) {
                // 何もしない
            }
        });
    }

    /**
     * Second step of the chain: stores the layout that decides row order, then moves on to the
     * store details.
     */
    private void getCheckInLayout(@Nullable final Runnable onComplete) {
        mIsBusy = true;
        MobileAppModel.getInstance().getCheckInLayout(storeNo, new ResponseCallback<CheckInLayout>() {
            @Override
            public void onSuccess(@NonNull CheckInLayout value) {
                checkInLayout = value;
                getStoreDetail(onComplete);
            }

            @Override
            public void onFailure(int code, @Nullable CheckInLayout value) {
                mIsBusy = false;
            }
        });
    }

    /**
     * First step of the chain; when favorites are not allowed the summary is skipped and the
     * layout is fetched straight away.
     */
    private void getFavoriteStore(@Nullable final Runnable onComplete) {
        if (DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            mIsBusy = true;
            CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.STORE, new ResponseCallback<Summary>() {
                @Override
                public void onSuccess(@NonNull Summary value) {
                    // Marks the adapter's favorite state by whether storeNo appears in the
                    // summary's store list.
                    mAdapter.setFavorite(isStoreIdIncluded(value, storeNo));
                    isSummaryRequested = true;
                    getCheckInLayout(onComplete);
                }

                @Override
                public void onFailure(int code, @Nullable Summary value) {
                    mIsBusy = false;
                }
            });
        } else {
            getCheckInLayout(onComplete);
        }
    }

    /**
     * Third step: fetches details for the numeric store ID, and Integer.parseInt throws
     * NumberFormatException for a non-numeric storeNo. onComplete is posted to the main looper
     * only after this succeeds, so a failure earlier in the chain never runs it, and it does not
     * wait for the news fetch.
     */
    private void getStoreDetail(@Nullable final Runnable onComplete) {
        mIsBusy = true;
        StoreDetailsQuery query = new StoreDetailsQuery();
        query.storeId = Integer.parseInt(storeNo);
        StoreModel.getInstance().getStoreDetails(query, new ResponseCallback<StoreDetails>() {
            @Override
            public void onSuccess(@NonNull StoreDetails value) {
                storeDetails = value;
                // When rebuildPositions returns true the news page is fetched and refresh happens
                // there; otherwise the list is rebuilt now and the chain ends.
                if (mAdapter.rebuildPositions()) {
                    getStoreNews();
                } else {
                    refresh();
                    mIsBusy = false;
                }

                if (onComplete != null) new Handler(Looper.getMainLooper()).post(onComplete);
            }

            @Override
            public void onFailure(int code, @Nullable StoreDetails value) {
                mIsBusy = false;
            }
        });
    }

    /**
     * Last step: fetches the first news page and replaces storeNews; with the store locator
     * disabled no request is made and the list is rebuilt without news.
     */
    private void getStoreNews() {
        if (!DeepLinkGuard.getInstance().isStoreLocatorEnabled()) {
            refresh();
            mIsBusy = false;
            return;
        }
        mIsBusy = true;
        // Page size comes from the cached start settings under api_limit_count.
        int limit = MobileAppModel.getInstance().getCachedStart().getInt("api_limit_count");
        StoreNewsModel.getInstance().readStoreNews(new int[]{Integer.parseInt(storeNo)}, limit, mLastId, new ResponseCallback<StoreNewsList>() {
            @Override
            public void onSuccess(@NonNull StoreNewsList value) {
                mLastId = value.last_id;
                mTotal = value.total_count;

                storeNews = new ArrayList<>(Arrays.asList(value.data));
                refresh();
                mIsBusy = false;
            }

            @Override
            public void onFailure(int code, @Nullable StoreNewsList value) {
                mIsBusy = false;
            }
        });
    }

    /**
     * True when any store in the summary has an Id equal to storeId; a null store list counts as
     * no match.
     */
    private boolean isStoreIdIncluded(@NonNull Summary summary, String storeId) {
        if (summary.store == null) return false;
        for (Summary.Store store : summary.store) {
            if (store.Id.equals(storeId)) return true;
        }
        return false;
    }

    /**
     * Fetches the page after mLastId and appends it; an empty page only updates the counters, so
     * no refresh is done.
     */
    private void loadRestStoreNews() {
        mIsBusy = true;
        int limit = MobileAppModel.getInstance().getCachedStart().getInt("api_limit_count");
        StoreNewsModel.getInstance().readStoreNews(new int[]{Integer.parseInt(storeNo)}, limit, mLastId, new ResponseCallback<StoreNewsList>() {
            @Override
            public void onSuccess(@NonNull StoreNewsList value) {
                mLastId = value.last_id;
                mTotal = value.total_count;

                // storeNews is not serialized and may be null after a restore while mTotal is
                // kept, so a list is created when needed.
                if (value.data.length > 0) {
                    if (storeNews == null) storeNews = new ArrayList<>();
                    Collections.addAll(storeNews, value.data);
                    refresh();
                }
                mIsBusy = false;
            }

            @Override
            public void onFailure(int code, @Nullable StoreNewsList value) {
                mIsBusy = false;
            }
        });
    }

    /**
     * mAdapter must already be set through setAdapter, or this throws NullPointerException.
     */
    private void refresh() {
        synchronized (mIntegratedList) {
            mIntegratedList.refresh();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops loaded news and resets paging and saved scroll to their starting values, then
     * rebuilds; the layout and store details are kept, so image and icon rows remain.
     */
    public void clear() {
        storeNews = null;
        mTotal = 0;
        mLastId = -1;
        mListScrollPosition = 0;
        mListScrollTopPosition = 0;
        refresh();
    }

    /**
     * Reads the favorite summary only if it has not been read yet, no chain is running and
     * favorites are allowed; a failure leaves isSummaryRequested false so a later call retries,
     * and mIsBusy is not set here.
     */
    void getFavoriteStore() {
        if (!isSummaryRequested && !mIsBusy && DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.STORE, new ResponseCallback<Summary>() {
                @Override
                public void onSuccess(@NonNull Summary value) {
                    mAdapter.setFavorite(isStoreIdIncluded(value, storeNo));
                    isSummaryRequested = true;
                }

                @Override
                public void onFailure(int code, @Nullable Summary value) {
                }
            });
        }
    }

    @NonNull
    public IntegratedList getIntegratedList() {
        return mIntegratedList;
    }

    /**
     * Reads the first result of the store details, so a successful getStoreDetail must have run
     * first.
     */
    public String getStoreName() {
        return storeDetails.result[0].store_name.toString();
    }

    /**
     * Example: 20 loaded articles with mTotal 45 gives true; a null storeNews counts as 0.
     */
    public boolean hasNext() {
        return (storeNews == null ? 0 : storeNews.size()) < mTotal;
    }

    /**
     * Must be called before setup, because the request callbacks and refresh call mAdapter
     * directly.
     */
    public void setAdapter(@NonNull CheckInListAdapter adapter) {
        mAdapter = adapter;
        adapter.setHost(this);
    }

    /**
     * A pull clears loaded news and reruns the whole chain for the same store; the spinner is
     * hidden right away, not when the requests finish.
     */
    public void setOnRefreshListener(@NonNull final SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clear();
                setup(storeNo, null);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void setOnScrollListener(@NonNull ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more once the last row is visible, e.g. first visible 10 plus 5 visible
                // equals 15 total; mIsBusy keeps repeated scroll events from starting overlapping
                // page fetches.
                if (DeepLinkGuard.getInstance().isStoreLocatorEnabled() && totalItemCount == firstVisibleItem + visibleItemCount && !mIsBusy && hasNext()) {
                    loadRestStoreNews();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saved only when scrolling settles, so setSelectionFromTop restores both the row
                // and its partial offset.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mListScrollPosition = view.getFirstVisiblePosition();
                    mListScrollTopPosition = view.getChildAt(0).getTop();
                }
            }
        });
    }

    public void setSelectionFromTop(@NonNull ListView listView) {
        listView.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
    }

    /**
     * Passing false lets the next no-argument getFavoriteStore call fetch the summary again.
     */
    void setSummaryRequested(boolean summaryRequested) {
        isSummaryRequested = summaryRequested;
    }

    public void setTransitionManager(@NonNull TransitionManager transitionManager) {
        this.transitionManager = transitionManager;
    }

    /**
     * Entry point: starts the favorite, layout, details and news chain and, in parallel, the
     * include-area fetch.
     */
    public void setup(@NonNull String storeNo, @Nullable final Runnable onComplete) {
        this.storeNo = storeNo;
        getFavoriteStore(onComplete);
        getCheckInIncludeArea();
    }

    /**
     * Rows in display order derived from the check-in layout; mIncludeAreaIndex remembers where
     * the include-area row sits so it can be replaced without a full rebuild.
     */
    class IntegratedList extends ArrayList<CheckInItem> {
        private int mIncludeAreaIndex = -1;

        /**
         * Rebuilds from scratch following result.order, adding nothing until a layout has loaded;
         * unknown keys are skipped and only results[0] of the layout is read.
         */
        void refresh() {
            clear();
            mIncludeAreaIndex = -1;

            CheckInLayout checkInLayout = CheckInController.this.checkInLayout;
            if (checkInLayout == null) return;
            final CheckInLayout.Result result = checkInLayout.results[0];
            for (String layout : result.order) {
                switch (layout) {
                    case "store_img":
                        // Only the first store image is shown, and the row is omitted if details
                        // are missing or hold no images.
                        if (storeDetails == null || storeDetails.result[0].store_images.length == 0) break;
                        add(new CheckInItem(storeDetails.result[0].store_images[0].url));
                        break;
                    case "list_icon":
                        for (CheckInLayout.Result.Icon icon : CheckInController.this.checkInLayout.results[0].list_icon) {
                            add(new CheckInItem(icon));
                        }
                        // Index taken before the add, so with one image row and three icons it is
                        // 4.
                        mIncludeAreaIndex = size();
                        add(new CheckInItem(mIncludeArea));
                        break;
                    case "store_news":
                        // No news label appears until the first news response has set storeNews.
                        if (storeNews == null) break;

                        add(new CheckInItem(CheckInItem.ItemKind.StoreNewsLabel));

                        for (StoreNewsList.Data article : storeNews) {
                            add(new CheckInItem(article));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Replaces only the include-area row; before a refresh has placed it the index is -1 and
         * nothing happens, since the next refresh uses the new value anyway.
         */
        void updateIncludeArea() {
            if (mIncludeAreaIndex < 0) return;
            set(mIncludeAreaIndex, new CheckInItem(mIncludeArea));
            mAdapter.notifyDataSetChanged();
        }
    }
}
