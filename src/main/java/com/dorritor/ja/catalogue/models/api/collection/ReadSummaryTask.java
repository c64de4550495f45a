/*
 * Requests the collection summary for one SummaryType, and is the runnable used for a token retry.
 * Each run creates a fresh client, interceptor and listener. The type travels with the task so
 * that the listener knows which cache entry and observable to update.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadSummaryClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.SummaryResponse;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class ReadSummaryTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final CollectionModel.SummaryType type;

    Runnable retryTask;

    ReadSummaryTask(CollectionModel collectionModel, CollectionModel.SummaryType type, ResponseCallback callback) {
        this.collectionModel = collectionModel;
        this.type = type;
        this.callback = callback;
        // retryTask is this task, so a retry asks again for the same type with the same callback.
        retryTask = this;
    }

    @Override
    public void run() {
        ReadSummaryClient apiClient = new ReadSummaryClient(collectionModel.getContext());
        apiClient.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), SummaryResponse.class));
        apiClient.addListener(new ReadSummaryListener(this, apiClient));
        // complete is sent as the string "false", and type as the enum's lowercase value; for
        // example, ITEM gives "item".
        apiClient.execute(collectionModel.makeParameters(new ArrayParam("complete", "false"), new ArrayParam("type", type.getType())));
    }
}
