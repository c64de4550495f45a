/*
 * Singleton front for store API calls that keeps the area list in memory. getAreaList serves the
 * held list or fetches it, storing a fresh or 304-cached body and notifying registered observers
 * only on a fresh one. getCachedAreaList reads the held list, then a list read earlier from the
 * client's cache, then the client cache itself. Store details and store search each send one
 * request and pass the result straight to handleSucceed or handleError.
 */
package com.dorritor.ja.catalogue.models.api.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store.ReadAreaListClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store.ReadAreaListResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store.ReadStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store.ReadStoreResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store.SearchStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store.SearchStoreResult;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.DataObservable;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.Param;

import java.util.List;

public class StoreModel extends ApiRequestHandler {

    /**
     * Area list from the latest successful fetch or 304 fallback; once set, getAreaList answers
     * from it without sending any request.
     */
    private AreaList mAreaList;
    /**
     * Area list read through useCache by getCachedAreaList; cleared whenever mAreaList is set,
     * since getCachedAreaList checks mAreaList first.
     */
    private AreaList mAreaListFromCache;
    /**
     * Dispatched to only when a fetch succeeds with new data, never on the 304 path.
     */
    private final DataObservable<AreaList> mAreaListObservable = new DataObservable<>();

    private StoreModel() {
        super();
    }

    public static StoreModel getInstance() {
        return MainApplication.getInstance().getSingleton(StoreModel.class);
    }

    public void getAreaList(@NonNull final ResponseCallback<AreaList> callback) {
        if (mAreaList != null) {
            // Answered synchronously, so the callback runs before this method returns.
            callback.onSuccess(mAreaList);
            return;
        }

        final ReadAreaListClient client = new ReadAreaListClient(getContext());
        client.addListener(new Listener<ReadAreaListResult>() {
            @Override
            public void onFailure(@NonNull ReadAreaListResult result) {
                // 304: 未更新のためキャッシュを使う
                if (result.getResponseCode() == 304) {
                    // On 304 the client's cached body becomes the held list, but the failure still
                    // goes to handleError below and observers are not notified.
                    mAreaList = client.useCache().getResponseBody();
                    mAreaListFromCache = null;
                }

                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull ReadAreaListResult result) {
                // A response code of 0 skips storing and notifying, though handleSucceed still
                // runs.
                if (result.getResponseCode() != 0) {
                    mAreaList = result.getResponseBody();
                    mAreaListFromCache = null;
                    mAreaListObservable.dispatchValue(mAreaList);
                }

                handleSucceed(client, result, callback);
            }
        });

        // withStore 1 makes AreaListQuery emit with_store=1, the only parameter sent.
        AreaListQuery query = new AreaListQuery();
        query.withStore = 1;
        List<Param> params = query.toParams();
        client.execute(params.toArray(new Param[params.size()]));
    }

    @Nullable
    public AreaList getCachedAreaList() {
        if (mAreaList != null) {
            return mAreaList;
        }

        if (mAreaListFromCache != null) {
            return mAreaListFromCache;
        }

        // キャッシュからの読み込み
        final ReadAreaListResult result = new ReadAreaListClient(getContext()).useCache();

        // Only a successful cache read is remembered; otherwise null is returned and the next call
        // reads the cache again.
        if (result.isSuccessful()) {
            mAreaListFromCache = result.getResponseBody();
            return mAreaListFromCache;
        }

        return null;
    }

    /**
     * Builds a query with only storeId set, so neither include_closed nor lang is sent.
     */
    @Deprecated
    public void getStoreDetails(int storeId, @NonNull final ResponseCallback<StoreDetails> callback) {
        StoreDetailsQuery query = new StoreDetailsQuery();
        query.storeId = storeId;
        getStoreDetails(query, callback);
    }

    public void getStoreDetails(@NonNull final StoreDetailsQuery query, @NonNull final ResponseCallback<StoreDetails> callback) {
        final ReadStoreClient client = new ReadStoreClient(getContext());
        client.addListener(new Listener<ReadStoreResult>() {
            @Override
            public void onFailure(@NonNull ReadStoreResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull ReadStoreResult result) {
                handleSucceed(client, result, callback);
            }
        });

        List<Param> params = query.toParams();
        client.execute(params.toArray(new Param[params.size()]));
    }

    public void registerStoreAreaListObserver(@NonNull DataObserver<AreaList> observer) {
        // The observer first receives the held list, if there is one, and is then registered for
        // later fresh fetches.
        synchronized (StoreModel.this) {
            if (mAreaList != null) {
                observer.onChanged(mAreaList);
            }
            mAreaListObservable.registerObserver(observer);
        }
    }

    /**
     * 店舗検索
     */
    public void searchStore(@NonNull final StoreSearchParams searchParams, @NonNull final ResponseCallback<StoreList> callback) {
        final SearchStoreClient client = new SearchStoreClient(getContext());
        client.addListener(new Listener<SearchStoreResult>() {
            @Override
            public void onFailure(@NonNull SearchStoreResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull SearchStoreResult result) {
                handleSucceed(client, result, callback);
            }
        });

        // StoreSearchParams decides which search parameters are sent.
        List<Param> params = searchParams.toQueryParams();
        client.execute(params.toArray(new Param[params.size()]));
    }

    public void unregisterStoreAreaListObserver(@NonNull DataObserver<AreaList> observer) {
        mAreaListObservable.unregisterObserver(observer);
    }

}
