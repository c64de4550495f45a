/*
 * Routes the outcome of a delete-favorite-store request to the task's callback. A failure that
 * needs a new access token is passed to AccountModel.getAccessToken with the task's retryTask and
 * callback. Any other failure goes to handleError, and success goes to handleSucceed, each
 * together with the client that ran the request.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStoreResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class DeleteFavoriteStoreListener implements Listener<DeleteFavoriteStoreResponse> {

    final DeleteFavoriteStoreTask task;
    final DeleteFavoriteStoreClient client;

    DeleteFavoriteStoreListener(DeleteFavoriteStoreTask task, DeleteFavoriteStoreClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull DeleteFavoriteStoreResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Returning keeps handleError from also seeing a failure that is being retried.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull DeleteFavoriteStoreResponse response) {
        task.collectionModel.handleSucceed(client, response, task.callback);
    }
}
