/*
 * Routes the outcome of a create-search-term request to the task's callback. A failure that needs
 * a new access token is handed to AccountModel with the task's retryTask and callback. A 400
 * response then stops here without a report. Any other failure goes to handleError, and success
 * goes to handleSucceed.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateSearchTermClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateSearchTermResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class CreateSearchTermListener implements Listener<CreateSearchTermResponse> {

    final CreateSearchTermTask task;
    final CreateSearchTermClient client;

    CreateSearchTermListener(CreateSearchTermTask task, CreateSearchTermClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull CreateSearchTermResponse errorResponse) {
        // The token check comes first, so a response for which it returns true is retried whatever
        // its code, before the 400 rule applies.
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            return;
        }
        // A 400 response is not passed on to the callback
        if (errorResponse.getResponseCode() == 400) {
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull CreateSearchTermResponse createSearchTermResponse) {
        task.collectionModel.handleSucceed(client, createSearchTermResponse, task.callback);
    }
}
