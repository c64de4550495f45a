/*
 * Routes the outcome of a create-favorite-item request to the task's callback. On failure it first
 * asks the model whether a new access token is needed. If so, AccountModel.getAccessToken receives
 * the task's retryTask and callback, and nothing else is reported. Otherwise the failure, or a
 * success, goes to the model's shared handlers along with the client.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteItemClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteItemResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class CreateFavoriteItemListener implements Listener<CreateFavoriteItemResponse> {

    final CreateFavoriteItemTask task;
    final CreateFavoriteItemClient client;

    CreateFavoriteItemListener(CreateFavoriteItemTask task, CreateFavoriteItemClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull CreateFavoriteItemResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Returning here keeps handleError from also running for this failure.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull CreateFavoriteItemResponse response) {
        task.collectionModel.handleSucceed(client, response, task.callback);
    }
}
