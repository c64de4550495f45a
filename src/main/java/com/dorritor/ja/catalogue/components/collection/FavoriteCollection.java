/*
 * Base for a paged favorites list that keeps an ordered list of CollectionHolder entries, shown
 * through a bound list adapter, plus a fetched summary of favorited ids used to flag each entry.
 * Subclasses start requests in readFavorites and pass results to updateContents. That method
 * rebuilds or appends holders, records totals, and then chains an update-check read, fetches the
 * summary, or clears the busy flag. The busy flag, guarded by its own lock, blocks scroll paging
 * while a request runs, and waitIfNeeded defers a read until the flag clears. The scroll position
 * is saved when scrolling stops so setSelectionFromTop can restore it.
 */
package com.dorritor.ja.catalogue.components.collection;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemList;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteItems;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStores;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStyles;
import com.dorritor.ja.catalogue.models.api.collection.Favorites;
import com.dorritor.ja.catalogue.models.api.collection.Favorites.Identifiable;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FavoriteCollection<F extends Favorites, A extends BindingListAdapter<?, ?>> implements Serializable {

    /**
     * Request modes are bit flags: NECESSARY asks for a plain load and NEED_UPDATE_CHECK asks for
     * a reload compared against the current list. The value 3 used by updateRequestMode and
     * updateContents has both bits set.
     */
    protected static final int REQUEST_FLAG_UNNECESSARY = 0;
    protected static final int REQUEST_FLAG_NECESSARY = 1;
    protected static final int REQUEST_FLAG_NEED_UPDATE_CHECK = 2;
    /**
     * Held only while the summary callback stores mSummary and calls updateFavoriteStatus.
     */
    protected final Object mLock = new Object();
    // lock guarding mIsBusy
    private final Object mBusyLock = new Object();
    /**
     * Holders are kept in display order, and the adapter is handed this same list, so click
     * positions index straight into it.
     */
    protected final List<CollectionHolder> mCollectionHolders = new ArrayList<>();
    protected final int mApiLimitCount;
    /**
     * mIsBusy and mAdapter are transient, so after deserialization the busy flag is false and the
     * adapter is null until setAdapter is called again.
     */
    protected transient boolean mIsBusy;
    protected Summary mSummary;
    protected long mOldestTimestamp;
    protected transient A mAdapter;
    protected int mFavoriteCount;
    /**
     * -1 means no response has arrived since clear; hasNext is then false, so scrolling cannot
     * trigger paging before the first load.
     */
    protected int mTotal;
    protected int mRequestMode;
    /**
     * Index and pixel offset of the first visible row, captured when scrolling goes idle.
     */
    private int mListScrollPosition;
    private int mListScrollTopPosition;
    private CollectionModel.SummaryType mSummaryType;

    public FavoriteCollection() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        // Falls back to 0 when no start data is cached.
        mApiLimitCount = (start == null) ? 0 : start.getInt("api_limit_count");
        // Runs while mAdapter is still null, so only the fields are reset here.
        clear();
    }

    private boolean hasNext() {
        // For example, a total of 50 with 20 loaded gives true, while a total of -1 always gives
        // false.
        return getTotal() > mFavoriteCount;
    }

    private boolean isBusy() {
        return mIsBusy;
    }

    public void clear() {
        mListScrollPosition = 0;
        mListScrollTopPosition = 0;
        // Marks the collection as unloaded and requests a fresh load, so the next
        // updateRequestMode call returns 1 instead of skipping.
        mTotal = -1;
        mRequestMode = REQUEST_FLAG_NECESSARY;
        synchronized (mCollectionHolders) {
            mCollectionHolders.clear();
            mFavoriteCount = 0;
            mOldestTimestamp = 0;
            if (mAdapter != null) {
                mAdapter.setItems(mCollectionHolders);
            }
        }
    }

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    @Nullable
    protected abstract Uri getItemLinkUri(@NonNull Identifiable entry);

    public long getOldestTimestamp() {
        return mOldestTimestamp;
    }

    public int getTotal() {
        return mTotal;
    }

    public boolean hasData() {
        // True once a mode containing the update-check bit (2 or 3) has been recorded by
        // updateRequestMode.
        return ((mRequestMode & REQUEST_FLAG_NEED_UPDATE_CHECK) == REQUEST_FLAG_NEED_UPDATE_CHECK);
    }

    public boolean isFavorite(@NonNull Identifiable entry) {
        if (mSummary == null) {
            return false;
        }

        final String entryId = entry.getId();
        // mSummaryType is recorded by readSummary, so the match is done against the id list of the
        // type last fetched: online store ids for ITEM, style ids for STYLE and store ids for
        // STORE.
        switch (mSummaryType) {
            case ITEM: {
                if (mSummary.item == null || mSummary.item.onlineStore == null) {
                    return false;
                }
                for (Summary.Item.OnlineStore onlineStore : mSummary.item.onlineStore) {
                    if (TextUtils.equals(onlineStore.Id, entryId)) {
                        return true;
                    }
                }
                return false;
            }
            case STYLE: {
                if (mSummary.style == null) {
                    return false;
                }
                for (Summary.Style style : mSummary.style) {
                    if (TextUtils.equals(style.Id, entryId)) {
                        return true;
                    }
                }
                return false;
            }
            case STORE: {
                if (mSummary.store == null) {
                    return false;
                }
                for (Summary.Store store : mSummary.store) {
                    if (TextUtils.equals(store.Id, entryId)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    protected boolean isUpdated(@NonNull Identifiable[] entries) {
        // Compares by position, so the same entries in a different order also count as updated; a
        // length mismatch alone is enough.
        if (entries.length != mCollectionHolders.size()) {
            return true;
        }
        for (int n = 0; n < entries.length; ++n) {
            final CollectionHolder holder = mCollectionHolders.get(n);
            if (!entries[n].equals(holder.getEntry())) {
                return true;
            }
        }
        return false;
    }

    protected abstract void readFavorites(@NonNull ViewDataBinding binding, boolean resetCount, boolean resetList, int requestMode);

    public void setAdapter(@NonNull A adapter) {
        mAdapter = adapter;
        synchronized (mCollectionHolders) {
            adapter.setItems(mCollectionHolders);
        }
    }

    public void setOnItemClickListener(@NonNull final AbsListView listView, final @NonNull TransitionManager transitionManager) {
        setOnItemClickListener(listView, transitionManager, null);
    }

    public void setOnItemClickListener(@NonNull final AbsListView listView, final @NonNull TransitionManager transitionManager, final @Nullable String title) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position reported by the list indexes mCollectionHolders, which the adapter
                // displays in the same order.
                final CollectionHolder holder = mCollectionHolders.get(position);
                final Identifiable entry = holder.getEntry();
                Uri uri = getItemLinkUri(entry);
                // Entries without a link are ignored entirely, so no tap is tracked for them.
                if (uri == null) {
                    return;
                }

                if (entry instanceof FavoriteItems.Entry) {
                    String productNumber = FavoriteItemList.retrieveProductNumberFromEntryId(entry);
                    if (productNumber != null) {
                        new AnalyticsTracker().trackTap(String.format("product %s", productNumber), "/wishlist/products/");
                    }
                } else if (entry instanceof FavoriteStyles.Entry) {
                    new AnalyticsTracker().trackTap(String.format("styling list %s", entry.getId()), "/wishlist/products/");
                } else if (entry instanceof FavoriteStores.Entry) {
                    FavoriteStores.Entry favoriteStore = (FavoriteStores.Entry)entry;
                    new AnalyticsTracker().trackTap(String.format("my_store_list(%s)", favoriteStore.params.store_id), "/wishlist/products/");
                }
                // The optional title travels to the routed screen as a "title" query parameter.
                if (title != null) {
                    uri = uri.buildUpon().appendQueryParameter("title", title).build();
                }
                transitionManager.routeUri(uri);
            }
        });
    }

    public void setOnScrollListener(@NonNull AbsListView listView, final @NonNull Runnable runnable) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Proceeds only when the last row is visible; for example, first 15 plus 5 visible
                // equals a total of 20.
                if (totalItemCount != firstVisibleItem + visibleItemCount) {
                    return;
                }

                // The busy check keeps a second page request from starting while a load or summary
                // read is still running.
                if (!isBusy() && hasNext()) {
                    runnable.run();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getAdapter().getCount() > 0) {
                    mListScrollPosition = view.getFirstVisiblePosition();
                    mListScrollTopPosition = view.getChildAt(0).getTop();
                }
            }
        });
    }

    public void setSelectionFromTop(@NonNull AbsListView listView) {
        listView.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
    }

    protected synchronized void updateContents(@NonNull ViewDataBinding binding, @NonNull Favorites favorites, int requestMode, boolean resetCount, boolean resetList, int newRequestMode, CollectionModel.SummaryType summaryType) {
        // Without the update-check bit, the response always replaces or extends the list; with it,
        // the list is rebuilt only if the entries differ from what is held.
        boolean refreshList = ((requestMode & REQUEST_FLAG_NEED_UPDATE_CHECK) != REQUEST_FLAG_NEED_UPDATE_CHECK);
        if (!refreshList) {
            refreshList = isUpdated(favorites.getEntries());
            if (refreshList) {
                mFavoriteCount = 0;
                mCollectionHolders.clear();
            }
        }

        if (refreshList) {
            // With resetList, the response replaces the list; otherwise its entries are appended
            // after the held ones as the next page.
            if (resetList && mCollectionHolders.size() > 0) {
                mFavoriteCount = 0;
                mCollectionHolders.clear();
            }

            for (Identifiable entry : favorites.getEntries()) {
                // Each holder's initial flag comes from the current summary, so it is false when
                // no summary has been fetched yet.
                CollectionHolder holder = new CollectionHolder(entry, isFavorite(entry));
                mCollectionHolders.add(holder);
            }
            // Incremented by the response's count rather than the number of entries added, and
            // compared against mTotal by hasNext.
            mFavoriteCount += favorites.getCount();
            // setAdapter must have been called before a refreshing response arrives here.
            mAdapter.setItems(mCollectionHolders);

            mTotal = favorites.getTotal();

            updateScreen(binding);
        }

        // Recorded on every response, even when the list is left unchanged.
        mOldestTimestamp = favorites.getOldestTimestamp();

        // A 3 from updateRequestMode means this plain load is immediately followed by an
        // update-check read, so the busy flag stays set across both.
        if (newRequestMode == 3) {
            readFavorites(binding, resetCount, resetList, REQUEST_FLAG_NEED_UPDATE_CHECK);
        } else if (resetCount) {
            readSummary(summaryType);
        } else {
            setBusy(false);
        }
    }

    protected abstract void updateFavoriteStatus();

    protected abstract void updateScreen(@NonNull ViewDataBinding binding);

    // Returns 0 when no request is needed, 1 for a plain request,
    // 3 for a request followed by an update check.
    protected synchronized int updateRequestMode(int requestMode) {
        int newRequestMode = 1;
        // Traces: with mTotal 10 and a request of 1, it returns 0 and leaves mRequestMode
        // unchanged. With mTotal 10, a request of 2 and a stored mode of 1, it returns 3 and
        // stores 2.
        if (mTotal != -1) {
            if (requestMode == REQUEST_FLAG_NECESSARY) {
                return 0;
            } else {
                requestMode &= ~REQUEST_FLAG_NECESSARY;
            }
        }
        // The update check is chained only when the previous stored mode still asked for a plain
        // load and the caller now asks purely for a check.
        if ((mTotal != -1) && ((mRequestMode & REQUEST_FLAG_NECESSARY) == REQUEST_FLAG_NECESSARY) && (requestMode == REQUEST_FLAG_NEED_UPDATE_CHECK)) {
            newRequestMode = 3;
        }
        mRequestMode = requestMode;
        return newRequestMode;
    }

    protected void readSummary(@NonNull CollectionModel.SummaryType summaryType) {
        setBusy(true);
        mSummaryType = summaryType;
        CollectionModel.getInstance().readSummary(summaryType, new ResponseCallback<Summary>() {
            @Override
            public void onFailure(int errorCode, @Nullable Summary response) {
                // On failure, the previous summary and favorite flags are kept, and only the busy
                // flag is released.
                setBusy(false);
            }

            @Override
            public void onSuccess(@NonNull Summary response) {
                // The summary is replaced and favorite flags are refreshed under mLock; busy is
                // cleared only afterwards, so paging resumes with current flags.
                synchronized (mLock) {
                    mSummary = response;
                    updateFavoriteStatus();
                }
                setBusy(false);
            }
        });
    }

    protected void setBusy(boolean isBusy) {
        synchronized (mBusyLock) {
            // Waiters are woken only on an actual change, so repeated setBusy(false) calls do not
            // wake them again.
            boolean isChanged = (mIsBusy != isBusy);
            mIsBusy = isBusy;
            if (isChanged) {
                mBusyLock.notifyAll();
            }
        }
    }

    protected boolean waitIfNeeded(@NonNull final ViewDataBinding binding, final boolean resetCount, final boolean resetList, final int newRequestMode) {
        synchronized (mBusyLock) {
            // The check and the thread start happen under mBusyLock, so the flag cannot clear
            // unseen between the test and the wait.
            if (mIsBusy) {
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (mBusyLock) {
                            // Loops because wait can return on any notify or interrupt; interrupts
                            // are swallowed and the flag is rechecked.
                            while (mIsBusy) {
                                try {
                                    mBusyLock.wait();
                                } catch (InterruptedException e) {
                                }
                            }
                            // readFavorites runs on this background thread while mBusyLock is
                            // still held.
                            readFavorites(binding, resetCount, resetList, newRequestMode);
                        }
                    }
                }.start();
                // True tells the caller that the read has been deferred and it should not issue
                // its own request now.
                return true;
            }
            return false;
        }
    }


    /**
     * Pairs an entry with a mutable favorite flag. The entry is fixed at construction, while the
     * flag can be changed later, for example through CollectionEntryWrapper.
     */
    public static class CollectionHolder implements Serializable {
        private final Favorites.Identifiable mEntry;
        private boolean mFavorite;

        public CollectionHolder(@NonNull Favorites.Identifiable entry, boolean isFav) {
            mEntry = entry;
            mFavorite = isFav;
        }

        public Favorites.Identifiable getEntry() {
            return mEntry;
        }

        public boolean isFavorite() {
            return mFavorite;
        }

        public void setFavorite(boolean isFavorite) {
            mFavorite = isFavorite;
        }
    }

}
