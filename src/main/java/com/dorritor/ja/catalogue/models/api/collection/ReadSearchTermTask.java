/*
 * Fetches the stored search terms with one request, and is the runnable used for a token retry.
 * The request carries only the JSON content type and access token from
 * makeParametersForKeywordSearch. CollectionModel.deleteSearchTerm uses this read as its first
 * step.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadSearchTermClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.SearchTermsResponse;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class ReadSearchTermTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;

    Runnable retryTask;

    ReadSearchTermTask(CollectionModel collectionModel, ResponseCallback callback) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        // Points at the task itself, so AccountModel can be given this same task with its
        // callback.
        retryTask = this;
    }

    @Override
    public void run() {
        ReadSearchTermClient apiClient = new ReadSearchTermClient(collectionModel.getContext());
        apiClient.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), SearchTermsResponse.class));
        apiClient.addListener(new ReadSearchTermListener(this, apiClient));
        apiClient.execute(collectionModel.makeParametersForKeywordSearch());
    }
}
