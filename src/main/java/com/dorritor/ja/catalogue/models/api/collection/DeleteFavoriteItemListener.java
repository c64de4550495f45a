/*
 * Routes the outcome of a delete-favorite-item request to the task's callback. On failure, if the
 * model reports that a new access token is needed, AccountModel.getAccessToken receives the task's
 * retryTask and callback. Otherwise the failure goes to handleError; success goes to
 * handleSucceed. The client is passed along in every case.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteItemClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteItemResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class DeleteFavoriteItemListener implements Listener<DeleteFavoriteItemResponse> {

    final DeleteFavoriteItemTask task;
    final DeleteFavoriteItemClient client;

    DeleteFavoriteItemListener(DeleteFavoriteItemTask task, DeleteFavoriteItemClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull DeleteFavoriteItemResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Stops here so that a failure being retried is not also sent to handleError.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull DeleteFavoriteItemResponse response) {
        task.collectionModel.handleSucceed(client, response, task.callback);
    }
}
