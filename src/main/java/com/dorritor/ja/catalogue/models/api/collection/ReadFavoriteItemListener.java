/*
 * Routes the outcome of a favorite-items page request to the task's callback. If the model reports
 * that the failure needs a new access token, AccountModel.getAccessToken gets the task's retryTask
 * and callback. Otherwise the failure goes to handleError; a successful page goes to
 * handleSucceed. The client is passed along each time.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.FavoriteItemsResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadFavoriteItemClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class ReadFavoriteItemListener implements Listener<FavoriteItemsResponse> {

    final ReadFavoriteItemTask task;
    final ReadFavoriteItemClient client;

    ReadFavoriteItemListener(ReadFavoriteItemTask task, ReadFavoriteItemClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull FavoriteItemsResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Returning keeps handleError from also reporting a failure that is being retried.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull FavoriteItemsResponse favoriteItemsResponse) {
        task.collectionModel.handleSucceed(client, favoriteItemsResponse, task.callback);
    }
}
