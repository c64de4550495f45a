/*
 * Routes the outcome of a read-search-terms request to the task's callback. On failure, if the
 * model reports that a new access token is needed, AccountModel.getAccessToken gets the task's
 * retryTask and callback. Otherwise the failure goes to handleError, and the term list goes to
 * handleSucceed, each together with the client.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadSearchTermClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.SearchTermsResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class ReadSearchTermListener implements Listener<SearchTermsResponse> {

    final ReadSearchTermTask task;
    final ReadSearchTermClient client;

    ReadSearchTermListener(ReadSearchTermTask task, ReadSearchTermClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull SearchTermsResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Stops here so that a failure being retried is not also reported through handleError.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull SearchTermsResponse searchTermsResponse) {
        task.collectionModel.handleSucceed(client, searchTermsResponse, task.callback);
    }
}
