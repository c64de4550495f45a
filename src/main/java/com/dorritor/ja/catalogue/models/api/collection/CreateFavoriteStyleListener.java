/*
 * Routes the outcome of a create-favorite-style request to the task's callback. On failure, the
 * model decides whether a new access token is needed; if so, AccountModel.getAccessToken gets the
 * task's retryTask and callback and nothing more is done here. Other failures go to handleError
 * and successes to handleSucceed, each with the client.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStyleClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStyleResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class CreateFavoriteStyleListener implements Listener<CreateFavoriteStyleResponse> {

    final CreateFavoriteStyleTask task;
    final CreateFavoriteStyleClient client;

    CreateFavoriteStyleListener(CreateFavoriteStyleTask task, CreateFavoriteStyleClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull CreateFavoriteStyleResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Ends handling so that a failure being retried is not also reported through
            // handleError.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull CreateFavoriteStyleResponse response) {
        task.collectionModel.handleSucceed(client, response, task.callback);
    }
}
