/*
 * Builds and sends one delete-order-history request each time it runs. run() creates a fresh
 * client, installs the unauthorized interceptor, attaches a DeleteOrderHistoryListener bound to
 * this task, then executes with the stored access token as the only parameter.
 */
package com.dorritor.ja.catalogue.models.api.order;

import com.dorritor.ja.catalogue.components.api_clients.platforms.order.DeleteOrderHistoryClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.order.DeleteOrderHistoryResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;

class DeleteOrderHistoryTask implements Runnable {

    final OrderModel orderModel;
    final ResponseCallback callback;
    /**
     * Defaults to this task, so a token retry started by the listener reruns the same request; it
     * is not final and can be replaced before a failure arrives.
     */
    Runnable retryTask;

    DeleteOrderHistoryTask(final OrderModel orderModel, final ResponseCallback callback) {
        this.orderModel = orderModel;
        this.callback = callback;
        this.retryTask = this;
    }

    @Override
    public void run() {
        // HttpRequester 初期化
        final DeleteOrderHistoryClient client = new DeleteOrderHistoryClient(orderModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(orderModel.getContext(), DeleteOrderHistoryResult.class));
        client.addListener(new DeleteOrderHistoryListener(this, client));
        // パラメータ セット
        String accessToken = new AppPreferences(orderModel.getContext()).getAccessToken();
        // The token is read from AppPreferences on every run, so a rerun after a token fetch sends
        // whatever token is stored at that moment.
        client.execute(new ArrayParam("accessToken", accessToken));
    }

}
