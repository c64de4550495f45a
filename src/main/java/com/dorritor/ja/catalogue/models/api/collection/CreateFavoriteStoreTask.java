/*
 * Sends one create-favorite-store request for a batch of ids, and is itself the runnable used for
 * a token retry. Every run makes a new client, interceptor and listener, so a retry does not reuse
 * the objects from the failed attempt.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStoreResponse;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class CreateFavoriteStoreTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final String[] ids;

    Runnable retryTask;

    CreateFavoriteStoreTask(CollectionModel collectionModel, ResponseCallback callback, String[] ids) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.ids = ids;
        // Lets the listener hand this same task to AccountModel, keeping the ids and callback.
        retryTask = this;
    }

    @Override
    public void run() {
        CreateFavoriteStoreClient client = new CreateFavoriteStoreClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), CreateFavoriteStoreResponse.class));
        client.addListener(new CreateFavoriteStoreListener(this, client));
        // Only the ids follow the common parameters; stores have no dialog flag. Example: {"s1"}
        // is sent as [{"Id":"s1"}].
        client.execute(collectionModel.makeParameters(
                new LongParam("ids", collectionModel.makeJsonIdArray(ids))));
    }
}
