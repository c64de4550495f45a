/*
 * Routes the outcome of an order-history delete request back through the owning task's OrderModel.
 * A failure that OrderModel judges fixable with a new access token starts a token fetch carrying
 * the task's retryTask. Any other failure goes to handleError and a success goes to handleSucceed,
 * each with the task's callback.
 */
package com.dorritor.ja.catalogue.models.api.order;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.order.DeleteOrderHistoryClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.order.DeleteOrderHistoryResult;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.core.api.Listener;

class DeleteOrderHistoryListener implements Listener<DeleteOrderHistoryResult> {

    final DeleteOrderHistoryTask task;
    final DeleteOrderHistoryClient client;

    DeleteOrderHistoryListener(DeleteOrderHistoryTask task, DeleteOrderHistoryClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull DeleteOrderHistoryResult result) {
        // When this is true the error is not reported yet; the callback travels to AccountModel
        // together with retryTask instead.
        if (task.orderModel.isNeedRetryWithAccessToken(client, result)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
        } else {
            task.orderModel.handleError(client, result, task.callback);
        }
    }

    @Override
    public void onSuccess(@NonNull DeleteOrderHistoryResult result) {
        task.orderModel.handleSucceed(client, result, task.callback);
    }

}
