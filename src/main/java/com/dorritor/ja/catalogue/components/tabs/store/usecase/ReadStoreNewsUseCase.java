/*
 * Reads pages of store news for the favorite stores plus a default store number from the start
 * configuration. It keeps paging state, the last id and the total count, and a flag that says
 * whether a cached response must be compared with the rows already shown. readStoreNews checks
 * DeepLinkGuard and the busy flag; readStoreNewsInternal builds the store id list and calls
 * StoreNewsModel with the limit and last id, and its callback updates the paging state. The lowest
 * bit of the type asks for cached data, and type 3 chains a fresh type 2 read after the cached
 * one. The busy flag is held for the whole chain and released by finishBusy.
 */
package com.dorritor.ja.catalogue.components.tabs.store.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsList;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsModel;
import com.dorritor.ja.catalogue.core.api.StringParam;

import java.io.Serializable;
import java.util.Arrays;

public class ReadStoreNewsUseCase implements Serializable {

    //============================================
    // START : Serializable Field
    //============================================

    protected int[] mFavoriteStoreIds;

    /**
     * Set after a cached read that returned news, so the controller compares that data with its
     * rows instead of appending it; cleared by a fresh read.
     */
    private boolean mIsNeedUpdateCheck;

    /**
     * -1 before the first page; sent as the paging cursor and advanced only by fresh reads.
     */
    private int mStoreNewsLastId = -1;
    private int mStoreNewsTotalCount;

    //============================================
    // END : Serializable Field
    //============================================

    //============================================
    // START : Field
    //============================================

    private final Object mBusyLock = new Serializable() {
    };

    private transient StoreNewsModel mStoreNewsModel;

    private transient boolean mIsBusy;

    //============================================
    // END : Field
    //============================================

    //============================================
    // START : Private Method
    //============================================

    private void finishBusy() {
        // notifyAll wakes every deferred waitIfBusy thread so it can recheck the flag.
        synchronized (mBusyLock) {
            mIsBusy = false;
            mBusyLock.notifyAll();
        }
    }

    @Nullable
    private int[] getStoreIdsForStoreNews() {

        int[] defaultStoreNo = null;

        // A missing or unparseable value leaves defaultStoreNo null, since parseInt throws
        // NumberFormatException for null as well.
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start != null) {
            String str = start.get("store_news_online_store_no");
            try {
                defaultStoreNo = new int[]{Integer.parseInt(str)};
            } catch (NumberFormatException e) {
            }
        }

        int[] result = null;

        // Favorites count only when present and allowed, placed after the default number; for
        // example, default [5] with favorites [12, 7] gives [5, 12, 7]. The result is null when
        // there is neither.
        if (mFavoriteStoreIds != null && mFavoriteStoreIds.length > 0
                && DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            if (defaultStoreNo != null) {
                result = Arrays.copyOf(defaultStoreNo, defaultStoreNo.length + mFavoriteStoreIds.length);
                System.arraycopy(mFavoriteStoreIds, 0, result, defaultStoreNo.length, mFavoriteStoreIds.length);
            } else {
                result = mFavoriteStoreIds;
            }
        } else if (defaultStoreNo != null) {
            result = defaultStoreNo;
        }

        return result;
    }

    private StoreNewsModel getStoreNewsModel() {
        if (mStoreNewsModel == null) {
            mStoreNewsModel = StoreNewsModel.getInstance();
        }

        return mStoreNewsModel;
    }

    private void readStoreNewsInternal(final int type, @NonNull ResponseCallback<StoreNewsList> callback) {

        int[] storeIds = getStoreIdsForStoreNews();

        // With no ids to ask for, the busy flag is released and the callback is never called.
        if (storeIds == null) {
            finishBusy();
            return;
        }

        int storeNewsLimit = MobileAppModel.getInstance().getCachedStart().getInt("api_limit_count");

        // Captured so the response can be checked against the cursor at request time. If the
        // cursor has moved while the request was in flight, through clear or another fresh read,
        // the callback gets an empty StoreNewsList instead of the stale page.
        final int lastId = mStoreNewsLastId;

        // bit 1 of the request type asks for cached data
        final boolean usesCache = ((type & 1) == 1);
        final ResponseCallback<StoreNewsList> targetCallback = callback;
        getStoreNewsModel().readStoreNews(storeIds, storeNewsLimit, lastId, new ResponseCallback<StoreNewsList>() {

            @Override
            public void onSuccess(@NonNull StoreNewsList data) {

                if (lastId != mStoreNewsLastId) {
                    targetCallback.onSuccess(new StoreNewsList());
                } else {
                    targetCallback.onSuccess(data);
                }

                // A zero total leaves the paging state unchanged.
                int count = data.total_count;
                if (count == 0) {
                    continueOrFinish();
                    return;
                }

                // A cached response does not move paging forward; it only marks the update check.
                // A fresh response records the total and the last id for the next page.
                if (usesCache) {
                    mIsNeedUpdateCheck = true;
                } else {
                    mStoreNewsTotalCount = count;
                    mStoreNewsLastId = data.last_id;
                    mIsNeedUpdateCheck = false;
                }

                continueOrFinish();
            }

            // type 3 reads the cache first, then follows up with a fresh request
            private void continueOrFinish() {
                // After the cached step of type 3, whether it succeeded or failed, a fresh type 2
                // read follows with the same callback. The busy flag is not released in between,
                // so it clears only when that fresh read ends.
                if (type == 3) {
                    readStoreNewsInternal(2, targetCallback);
                } else {
                    finishBusy();
                }
            }

            @Override
            public void onFailure(int statusCode, @Nullable StoreNewsList data) {
                // The failure is passed on first, then the chain goes on or ends as for a success.
                targetCallback.onFailure(statusCode, data);
                continueOrFinish();
            }
        }, new StringParam("use_cache", usesCache));
    }

    /**
     * Works like ReadStoreIdsUseCase.waitIfBusy. The deferred thread re-enters readStoreNews with
     * the same type and callback, so the guard and the busy flag are checked again.
     */
    private boolean waitIfBusy(final int type, final @NonNull ResponseCallback<StoreNewsList> callback) {

        synchronized (mBusyLock) {
            if (mIsBusy) {
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (mBusyLock) {
                            while (mIsBusy) {
                                try {
                                    mBusyLock.wait();
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                        readStoreNews(type, callback);
                    }
                }.start();
                return true;
            }
            mIsBusy = true;
            return false;
        }
    }

    //============================================
    // END : Private Method
    //============================================

    //============================================
    // START : Public Method
    //============================================

    public void clear() {
        // Returns to first-page state. Favorite ids are dropped and must be set again before the
        // next read; the busy flag is left as it is.
        mFavoriteStoreIds = null;
        mStoreNewsTotalCount = 0;
        mStoreNewsLastId = -1;
        mIsNeedUpdateCheck = false;
    }

    public int getStoreNewsTotalCount() {
        return mStoreNewsTotalCount;
    }

    public boolean isBusy() {
        // Read without the lock, so it is only a snapshot.
        return mIsBusy;
    }

    public boolean isNeedUpdateCheck() {
        return mIsNeedUpdateCheck;
    }

    public void readStoreNews(final int type, @NonNull ResponseCallback<StoreNewsList> callback) {

        // Returns without calling the callback and without claiming the busy flag.
        if(!DeepLinkGuard.getInstance().isWishlistEnabled()) {
            return;
        }

        if (waitIfBusy(type, callback)) {
            return;
        }

        readStoreNewsInternal(type, callback);
    }

    public void setFavoriteStoreIds(int[] storeIds) {
        this.mFavoriteStoreIds = storeIds;
    }

    //============================================
    // END : Public Method
    //============================================

}
