/*
 * Requests one page of favorite styles, and is the runnable used for a token retry. Each run
 * builds a fresh client, installs an UnauthorizedInterceptor, attaches a listener, and sends the
 * caller's params merged with limit, is_first_request and older_than_timestamp, after the common
 * accesstoken and locale.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.FavoriteStylesResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadFavoriteStyleClient;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class ReadFavoriteStyleTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final StringParam[] params;
    final int limit;
    final boolean firstRequest;
    final long olderThanTimestamp;

    Runnable retryTask;

    ReadFavoriteStyleTask(CollectionModel collectionModel, ResponseCallback callback,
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
        ReadFavoriteStyleClient client = new ReadFavoriteStyleClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), FavoriteStylesResponse.class));
        client.addListener(new ReadFavoriteStyleListener(this, client));
        // A first request sends the clock time read during this run, not olderThanTimestamp.
        // Example: firstRequest true with olderThanTimestamp 0 sends the current milliseconds,
        // while firstRequest false with 7200 sends 7200.
        client.execute(collectionModel.makeParameters(collectionModel.merge(
                params,
                new ArrayParam("limit", limit),
                new StringParam("is_first_request", firstRequest),
                firstRequest ? new ArrayParam("older_than_timestamp", System.currentTimeMillis()) : new ArrayParam("older_than_timestamp", olderThanTimestamp))));
    }
}
