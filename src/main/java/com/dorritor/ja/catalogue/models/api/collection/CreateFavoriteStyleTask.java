/*
 * Sends one create-favorite-style request for a batch of ids, and is the runnable used for a token
 * retry. Each run builds a fresh client, sets an UnauthorizedInterceptor for the response type,
 * attaches a listener with both the task and the client, and executes with the common parameters,
 * the JSON ids and the dialog setting.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStyleClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStyleResponse;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class CreateFavoriteStyleTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final String[] ids;
    final boolean showErrorDialog;

    Runnable retryTask;

    CreateFavoriteStyleTask(CollectionModel collectionModel, ResponseCallback callback, String[] ids, boolean showErrorDialog) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.ids = ids;
        this.showErrorDialog = showErrorDialog;
        // retryTask is this task, so a retry repeats the same ids, callback and dialog choice.
        retryTask = this;
    }

    @Override
    public void run() {
        CreateFavoriteStyleClient client = new CreateFavoriteStyleClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), CreateFavoriteStyleResponse.class));
        client.addListener(new CreateFavoriteStyleListener(this, client));
        // no_error_dialog is sent only when showErrorDialog is false; when it is true,
        // SingletonParam.getInstance() takes that position.
        client.execute(collectionModel.makeParameters(
                new LongParam("ids", collectionModel.makeJsonIdArray(ids)),
                showErrorDialog ? SingletonParam.getInstance() : new StringParam("no_error_dialog", true)));
    }
}
