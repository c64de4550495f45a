/*
 * Requests one page of favorite stores, and is the runnable used for a token retry. Each run
 * creates a new client with an UnauthorizedInterceptor for FavoriteStoresResponse and a listener
 * that holds this task and the client. It then executes with the caller's params merged with the
 * paging values, with accesstoken and locale added in front by makeParameters.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.FavoriteStoresResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadFavoriteStoreClient;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class ReadFavoriteStoreTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final StringParam[] params;
    final int limit;
    final boolean firstRequest;
    final long olderThanTimestamp;

    Runnable retryTask;

    ReadFavoriteStoreTask(CollectionModel collectionModel, ResponseCallback callback,
                          StringParam[] params, int limit, boolean firstRequest, long olderThanTimestamp) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.params = params;
        this.limit = limit;
        this.firstRequest = firstRequest;
        this.olderThanTimestamp = olderThanTimestamp;
        // Refers to this task, so a retry repeats the same limit, extra params and paging flags.
        retryTask = this;
    }

    @Override
    public void run() {
        ReadFavoriteStoreClient client = new ReadFavoriteStoreClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(
                collectionModel.getContext(), FavoriteStoresResponse.class));
        client.addListener(new ReadFavoriteStoreListener(this, client));
        // On the first request the current time in milliseconds replaces olderThanTimestamp, and
        // it is read again on each run. Example: firstRequest false with olderThanTimestamp 5000
        // sends 5000 as older_than_timestamp, with is_first_request false and the given limit.
        client.execute(collectionModel.makeParameters(collectionModel.merge(
                params,
                new ArrayParam("limit", limit),
                new StringParam("is_first_request", firstRequest),
                firstRequest ? new ArrayParam("older_than_timestamp", System.currentTimeMillis()) : new ArrayParam("older_than_timestamp", olderThanTimestamp))));
    }
}
