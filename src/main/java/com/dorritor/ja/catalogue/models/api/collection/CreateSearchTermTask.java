/*
 * Stores a list of search terms with one request, and is the runnable used for a token retry. It
 * uses makeParametersForKeywordSearch, so the request carries the JSON content type and the token
 * but no locale, plus the terms in q.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateSearchTermClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateSearchTermResponse;
import com.dorritor.ja.catalogue.core.api.NumberParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class CreateSearchTermTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final String[] keywords;

    Runnable retryTask;

    CreateSearchTermTask(CollectionModel collectionModel, ResponseCallback callback, String[] searchTerms) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.keywords = searchTerms;
        // Points at the task itself so that AccountModel can be given this same task, with its
        // keywords and callback.
        retryTask = this;
    }

    @Override
    public void run() {
        CreateSearchTermClient apiClient = new CreateSearchTermClient(collectionModel.getContext());
        apiClient.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), CreateSearchTermResponse.class));
        apiClient.addListener(new CreateSearchTermListener(this, apiClient));
        // Example: keywords {"red","coat"} are sent as q = "red,coat".
        apiClient.execute(collectionModel.makeParametersForKeywordSearch(new NumberParam("q",
                collectionModel.makeSearchTermsPath(keywords))));
    }
}
