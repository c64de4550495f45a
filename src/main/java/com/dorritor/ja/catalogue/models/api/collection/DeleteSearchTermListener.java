/*
 * Routes the outcome of the delete-all-search-terms request to the task's callback. A failure that
 * needs a new access token is handed to AccountModel.getAccessToken with the task's retryTask and
 * callback. Other failures go to handleError. A delivered response succeeds only when its body's
 * status code is 200, and any other code is sent to handleError.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteSearchTermClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteSearchTermResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class DeleteSearchTermListener implements Listener<DeleteSearchTermResponse> {

    final DeleteSearchTermTask task;
    final DeleteSearchTermClient client;

    DeleteSearchTermListener(DeleteSearchTermTask task, DeleteSearchTermClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull DeleteSearchTermResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Stops here so that a failure being retried does not also reach handleError.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull DeleteSearchTermResponse deleteSearchTermResponse) {
        // The body carries its own status code; anything but 200 is treated as an error
        if (deleteSearchTermResponse.getResponseBody().statusCode == 200) {
            task.collectionModel.handleSucceed(client, deleteSearchTermResponse, task.callback);
        } else {
            // CollectionModel.deleteSearchTerm(String, ...) goes on to re-create the remaining
            // terms only after success, so this branch ends that chain.
            task.collectionModel.handleError(client, deleteSearchTermResponse, task.callback);
        }
    }
}
