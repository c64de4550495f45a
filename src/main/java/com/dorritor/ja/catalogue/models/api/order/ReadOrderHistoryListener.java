/*
 * Routes the outcome of a read-order-history request back through the owning task's OrderModel. A
 * failure that OrderModel judges fixable with a new access token starts a token fetch carrying the
 * task's retryTask. Other failures go to handleError and successes to handleSucceed, each with the
 * task's callback.
 */
package com.dorritor.ja.catalogue.models.api.order;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.order.ReadOrderHistoryClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.order.ReadOrderHistoryResult;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.core.api.Listener;

class ReadOrderHistoryListener implements Listener<ReadOrderHistoryResult> {

    final ReadOrderHistoryTask task;
    final ReadOrderHistoryClient client;

    ReadOrderHistoryListener(ReadOrderHistoryTask task, ReadOrderHistoryClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull ReadOrderHistoryResult result) {
        // When true, no error reaches the callback yet; it is passed to AccountModel with
        // retryTask instead.
        if (task.orderModel.isNeedRetryWithAccessToken(client, result)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
        } else {
            task.orderModel.handleError(client, result, task.callback);
        }
    }

    @Override
    public void onSuccess(@NonNull ReadOrderHistoryResult result) {
        task.orderModel.handleSucceed(client, result, task.callback);
    }

}
