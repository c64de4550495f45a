/*
 * Deletes every stored search term with one request, and is the runnable used for a token retry.
 * The request carries only the JSON content type and the access token from
 * makeParametersForKeywordSearch, with no term list.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteSearchTermClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteSearchTermResponse;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class DeleteSearchTermTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;

    Runnable retryTask;

    DeleteSearchTermTask(CollectionModel collectionModel, ResponseCallback callback) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        // Lets the listener hand this same task and callback to AccountModel.
        retryTask = this;
    }

    @Override
    public void run() {
        DeleteSearchTermClient apiClient = new DeleteSearchTermClient(collectionModel.getContext());
        apiClient.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), DeleteSearchTermResponse.class));
        apiClient.addListener(new DeleteSearchTermListener(this, apiClient));
        apiClient.execute(collectionModel.makeParametersForKeywordSearch());
    }
}
