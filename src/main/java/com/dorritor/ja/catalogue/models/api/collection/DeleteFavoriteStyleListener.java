/*
 * Routes the outcome of a delete-favorite-style request to the task's callback. A failure that
 * needs a new access token is handed to AccountModel with the task's retryTask and callback. Other
 * failures go to handleError. A delivered response counts as a success only when the status code
 * inside its body is 200; otherwise it is sent to handleError.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStyleClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStyleResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class DeleteFavoriteStyleListener implements Listener<DeleteFavoriteStyleResponse> {

    final DeleteFavoriteStyleTask task;
    final DeleteFavoriteStyleClient client;

    DeleteFavoriteStyleListener(DeleteFavoriteStyleTask task, DeleteFavoriteStyleClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull DeleteFavoriteStyleResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Returning keeps handleError from also running for a failure that is being retried.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull DeleteFavoriteStyleResponse response) {
        // The body carries its own status code; anything but 200 is treated as an error
        if (response.getResponseBody().statusCode == 200) {
            task.collectionModel.handleSucceed(client, response, task.callback);
        } else {
            // The whole response is passed to handleError, in the same way as a failure delivered
            // through onFailure.
            task.collectionModel.handleError(client, response, task.callback);
        }
    }
}
