/*
 * Sends one delete-favorite-style request for a batch of ids, and is the runnable used for a token
 * retry. Each run creates a fresh client with an UnauthorizedInterceptor and a listener that holds
 * this task and the client, then executes with the common parameters, the ids as JSON, and the
 * dialog setting.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStyleClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStyleResponse;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class DeleteFavoriteStyleTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final String[] ids;
    final boolean showErrorDialog;

    Runnable retryTask;

    DeleteFavoriteStyleTask(CollectionModel collectionModel, ResponseCallback callback, String[] ids, boolean showErrorDialog) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.ids = ids;
        this.showErrorDialog = showErrorDialog;
        // retryTask refers to this task, so a retry repeats the same ids, callback and dialog
        // choice.
        retryTask = this;
    }

    @Override
    public void run() {
        DeleteFavoriteStyleClient client = new DeleteFavoriteStyleClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), DeleteFavoriteStyleResponse.class));
        client.addListener(new DeleteFavoriteStyleListener(this, client));
        // no_error_dialog is added only when showErrorDialog is false;
        // SingletonParam.getInstance() takes its place otherwise.
        client.execute(collectionModel.makeParameters(
                new LongParam("ids", collectionModel.makeJsonIdArray(ids)),
                showErrorDialog ? SingletonParam.getInstance() : new StringParam("no_error_dialog", true)));
    }
}
