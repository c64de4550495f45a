/*
 * Requests one page of favorite items, and is the runnable used for a token retry. Each run builds
 * a fresh client, sets an UnauthorizedInterceptor, attaches a listener, and sends the caller's
 * extra params merged with limit, is_first_request and older_than_timestamp, after the common
 * accesstoken and locale.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.FavoriteItemsResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadFavoriteItemClient;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class ReadFavoriteItemTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final StringParam[] params;
    final int limit;
    final boolean firstRequest;
    final long olderThanTimestamp;

    Runnable retryTask;

    ReadFavoriteItemTask(CollectionModel collectionModel, ResponseCallback callback,
                         StringParam[] params, int limit, boolean firstRequest, long olderThanTimestamp) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.params = params;
        this.limit = limit;
        this.firstRequest = firstRequest;
        this.olderThanTimestamp = olderThanTimestamp;
        // retryTask is this task, so a retry keeps the same limit, extra params and paging flags.
        retryTask = this;
    }

    @Override
    public void run() {
        ReadFavoriteItemClient client = new ReadFavoriteItemClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), FavoriteItemsResponse.class));
        client.addListener(new ReadFavoriteItemListener(this, client));
        // On a first request the timestamp is taken from the clock at each run; on later pages the
        // stored value is used. Example: firstRequest true with olderThanTimestamp 5000 sends the
        // current milliseconds, while false sends 5000. A retried first request therefore sends a
        // newer time than the attempt that failed.
        client.execute(collectionModel.makeParameters(collectionModel.merge(
                params,
                new ArrayParam("limit", limit),
                new StringParam("is_first_request", firstRequest),
                firstRequest ? new ArrayParam("older_than_timestamp", System.currentTimeMillis()) : new ArrayParam("older_than_timestamp", olderThanTimestamp))));
    }
}
