/*
 * Routes the outcome of a favorite-stores page request to the task's callback. On failure, the
 * model decides whether a new access token is needed; if so, AccountModel.getAccessToken receives
 * the task's retryTask and callback. Otherwise the failure goes to handleError, and a successful
 * page goes to handleSucceed, each with the client.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.FavoriteStoresResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadFavoriteStoreClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class ReadFavoriteStoreListener implements Listener<FavoriteStoresResponse> {

    final ReadFavoriteStoreTask task;
    final ReadFavoriteStoreClient client;

    ReadFavoriteStoreListener(ReadFavoriteStoreTask task, ReadFavoriteStoreClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull FavoriteStoresResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Ends handling so that a failure being retried is not also passed to handleError.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull FavoriteStoresResponse favoriteStoresResponse) {
        task.collectionModel.handleSucceed(client, favoriteStoresResponse, task.callback);
    }
}
