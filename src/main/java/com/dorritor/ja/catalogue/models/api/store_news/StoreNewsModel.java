/*
 * Fetches store news for a set of store numbers and sends successful results to registered
 * observers. readStoreNews creates a ReadStoreNewsClient and attaches a listener: success goes
 * through handleSucceed, which also receives the shared observable, and failure goes through
 * handleError. It then executes the client with the merged parameters. Registering an observer
 * replays the held list to it, if there is one, before adding it to the observable.
 */
package com.dorritor.ja.catalogue.models.api.store_news;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store_news.ReadStoreNewsClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.store_news.ReadStoreNewsResult;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.ClientFactory;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.CachedField;
import com.dorritor.ja.catalogue.models.api.DataObservable;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

/**
 * with Observer pattern
 */
public class StoreNewsModel extends ApiRequestHandler {
    /**
     * Returns the application-wide instance kept by MainApplication; the constructor is private,
     * so this is the only way to get one.
     */
    public static StoreNewsModel getInstance() {
        return MainApplication.getInstance().getSingleton(StoreNewsModel.class);
    }

    @CachedField
    private StoreNewsList mStoreNewsList;
    private final DataObservable<StoreNewsList> mStoreNewsListModelObservable = new DataObservable<>();

    private StoreNewsModel() {
    }

    /**
     * storeNos are joined with commas: {12, 7} becomes store_no=12,7, and an empty array sends an
     * empty store_no. The caller's params are passed to merge together with limit, store_no,
     * last_id and the If-None-Match entry.
     */
    public void readStoreNews(@NonNull int[] storeNos, int limit, int offset, @NonNull final ResponseCallback<StoreNewsList> responseCallback, @NonNull StringParam... params) {
        final ReadStoreNewsClient client = (ReadStoreNewsClient) ClientFactory.create(ReadStoreNewsClient.class, getContext());
        client.addListener(new Listener<ReadStoreNewsResult>() {
            @Override
            public void onSuccess(@NonNull ReadStoreNewsResult result) {
                handleSucceed(client, result, responseCallback, mStoreNewsListModelObservable);
            }

            @Override
            public void onFailure(@NonNull ReadStoreNewsResult result) {
                handleError(client, result, responseCallback);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int id : storeNos) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(String.valueOf(id));
        }
        String ids = sb.toString();
        // A negative offset passes SingletonParam in place of last_id, so last_id is left out of
        // the request. Otherwise the offset value itself is sent as last_id, for example offset=40
        // gives last_id=40.
        Param last_id = offset < 0 ? SingletonParam.getInstance() : new ArrayParam("last_id", offset);
        client.execute(merge(params, new ArrayParam("limit", limit), new ArrayParam("store_no", ids), last_id, new StringParam("If-None-Match", true)));
    }

    public void registerStoreNewsListObserver(@NonNull DataObserver<StoreNewsList> observer) {
        synchronized (this) {
            // The replay and the registration happen in one synchronized block, so a new observer
            // gets the current list at once and is then registered for later changes.
            if (mStoreNewsList != null) {
                observer.onChanged(mStoreNewsList);
            }
            mStoreNewsListModelObservable.registerObserver(observer);
        }
    }

    /**
     * Not synchronized on this, unlike registration.
     */
    public void unregisterStoreNewsListObserver(@NonNull DataObserver<StoreNewsList> observer) {
        mStoreNewsListModelObservable.unregisterObserver(observer);
    }
}
