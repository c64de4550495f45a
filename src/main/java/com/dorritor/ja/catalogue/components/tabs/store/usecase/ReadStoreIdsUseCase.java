/*
 * Supplies the favorite store ids used by the store tab, and fetches the store summary from the
 * server when none is cached. getFavoriteStoreIdsFromCache converts the cached summary's string
 * ids into an int array. readStoreIds asks CollectionModel to read the STORE summary and only
 * tracks whether that read is in flight. Reads are serialized by a busy flag under mBusyLock: a
 * call made while busy starts a thread that waits for the flag to clear and then calls
 * readStoreIds again. Both entry points do nothing useful when DeepLinkGuard disallows favorites.
 */
package com.dorritor.ja.catalogue.components.tabs.store.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadStoreIdsUseCase implements Serializable {

    //============================================
    // START : Field
    //============================================

    private final Object mBusyLock = new Serializable() {
    };

    private transient CollectionModel mCollectionModel;

    /**
     * Transient, so it is false again after deserialization.
     */
    private transient boolean mIsBusy;

    //============================================
    // END : Field
    //============================================

    //============================================
    // START : Private Method
    //============================================

    private void finishBusy() {
        // notifyAll wakes every thread waiting in waitIfBusy so it can recheck the flag.
        synchronized (mBusyLock) {
            mIsBusy = false;
            mBusyLock.notifyAll();
        }
    }

    private CollectionModel getCollectionModel() {
        if (mCollectionModel == null) {
            mCollectionModel = CollectionModel.getInstance();
        }

        return mCollectionModel;
    }

    /**
     * Returns true when the call was deferred to a waiting thread. Returns false after claiming
     * the busy flag, with the check and the claim under one lock so two callers cannot both
     * proceed.
     */
    private boolean waitIfBusy() {

        synchronized (mBusyLock) {
            if (mIsBusy) {
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (mBusyLock) {
                            // The loop rechecks the flag after every wake-up. The readStoreIds
                            // call below runs outside the lock and may be deferred again if
                            // another caller claimed the flag first.
                            while (mIsBusy) {
                                try {
                                    mBusyLock.wait();
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                        readStoreIds();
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

    public int[] getFavoriteStoreIdsFromCache() {

        if(!DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            // An empty array, not null, so the caller goes on to read news without fetching ids.
            return new int[0];
        }

        Summary summary = getCollectionModel().getCachedStoreSummary();

        if(summary == null) {
            // Null only when no summary is cached; readData treats it as the signal to fetch.
            return null;
        }

        if (summary.store == null) {
            return new int[0];
        } else {
            List<Integer> idList = new ArrayList<Integer>();
            for (Summary.Store store : summary.store) {
                // Ids that do not parse are skipped; for example, "12", "x", "7" give [12, 7].
                try {
                    idList.add(Integer.parseInt(store.Id));
                } catch (NumberFormatException e) {
                    // Do nothing
                }
            }

            int[] result = null;
            int index = 0;
            Iterator<Integer> iterator = idList.iterator();
            result = new int[idList.size()];
            while (iterator.hasNext()) {
                result[index] = iterator.next().intValue();
                index++;
            }

            return result;
        }
    }

    public void readStoreIds() {

        if(!DeepLinkGuard.getInstance().isFavoriteAllowed()) {
            return;
        }

        if (waitIfBusy()) return;
        // Both outcomes only release the busy flag; the summary itself is not used here.
        getCollectionModel().readSummary(CollectionModel.SummaryType.STORE, new ResponseCallback<Summary>() {
            @Override
            public void onFailure(int statusCode, @Nullable Summary data) {
                finishBusy();
            }

            @Override
            public void onSuccess(@NonNull Summary data) {
                finishBusy();
            }
        });
    }

    //============================================
    // END : Public Method
    //============================================
}
