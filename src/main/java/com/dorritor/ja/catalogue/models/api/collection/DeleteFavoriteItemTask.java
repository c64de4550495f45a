/*
 * Sends one delete-favorite-item request for a batch of ids, and is the runnable used for a token
 * retry. Each run creates a fresh client, interceptor and listener, then executes with the common
 * parameters, the ids as JSON, and the dialog setting.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteItemClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteItemResponse;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class DeleteFavoriteItemTask implements Runnable {

    final ResponseCallback callback;
    final CollectionModel collectionModel;
    final String[] ids;
    final boolean showErrorDialog;

    Runnable retryTask;

    DeleteFavoriteItemTask(CollectionModel collectionModel, ResponseCallback callback, String[] ids, boolean showErrorDialog) {
        this.collectionModel = collectionModel;
        this.callback = callback;
        this.ids = ids;
        this.showErrorDialog = showErrorDialog;
        // retryTask is this task, so a retry removes the same ids with the same callback and
        // dialog choice.
        retryTask = this;
    }

    @Override
    public void run() {
        DeleteFavoriteItemClient client = new DeleteFavoriteItemClient(collectionModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(collectionModel.getContext(), DeleteFavoriteItemResponse.class));
        client.addListener(new DeleteFavoriteItemListener(this, client));
        // The no_error_dialog flag appears only when showErrorDialog is false; otherwise
        // SingletonParam.getInstance() is passed in that position.
        client.execute(collectionModel.makeParameters(
                new LongParam("ids", collectionModel.makeJsonIdArray(ids)),
                showErrorDialog ? SingletonParam.getInstance() : new StringParam("no_error_dialog", true)));
    }
}
