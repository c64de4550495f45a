/*
 * Routes the outcome of a favorite-styles page request to the task's callback. A failure that
 * needs a new access token goes to AccountModel.getAccessToken with the task's retryTask and
 * callback. Any other failure goes to handleError, and success goes to handleSucceed, both given
 * the client that made the request.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.FavoriteStylesResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadFavoriteStyleClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class ReadFavoriteStyleListener implements Listener<FavoriteStylesResponse> {

    final ReadFavoriteStyleTask task;
    final ReadFavoriteStyleClient client;

    ReadFavoriteStyleListener(ReadFavoriteStyleTask task, ReadFavoriteStyleClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull FavoriteStylesResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Returning here keeps handleError from also running for a failure that is being
            // retried.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull FavoriteStylesResponse favoriteStylesResponse) {
        task.collectionModel.handleSucceed(client, favoriteStylesResponse, task.callback);
    }
}
