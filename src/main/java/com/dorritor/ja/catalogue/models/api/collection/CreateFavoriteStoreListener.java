/*
 * Routes the outcome of a create-favorite-store request to the task's callback. A failure that
 * needs a new access token is handed to AccountModel.getAccessToken with the task's retryTask and
 * callback. Any other failure goes to the model's handleError, and success goes to handleSucceed,
 * both with the client that made the call.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStoreResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class CreateFavoriteStoreListener implements Listener<CreateFavoriteStoreResponse> {

    final CreateFavoriteStoreTask task;
    final CreateFavoriteStoreClient client;

    CreateFavoriteStoreListener(CreateFavoriteStoreTask task, CreateFavoriteStoreClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull CreateFavoriteStoreResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Without this return, the failure would also be passed to handleError.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull CreateFavoriteStoreResponse response) {
        task.collectionModel.handleSucceed(client, response, task.callback);
    }
}
