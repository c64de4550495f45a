/*
 * Sends one delete-favorite-store request for a batch of ids, and is the runnable used for a token
 * retry. Each run makes its own client and listener, so a retry starts from scratch with fresh
 * parameters.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStoreResponse;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class DeleteFavoriteStoreTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final String[] ids;

    Runnable retryTask;

    DeleteFavoriteStoreTask(CollectionModel collectionModel, ResponseCallback callback, String[] ids) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.ids = ids;
        // The listener passes this task to AccountModel, keeping the ids and callback.
        retryTask = this;
    }

    @Override
    public void run() {
        DeleteFavoriteStoreClient client = new DeleteFavoriteStoreClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), DeleteFavoriteStoreResponse.class));
        client.addListener(new DeleteFavoriteStoreListener(this, client));
        // Only the JSON ids follow the common parameters; there is no dialog option for stores.
        client.execute(collectionModel.makeParameters(
                new LongParam("ids", collectionModel.makeJsonIdArray(ids))));
    }
}
