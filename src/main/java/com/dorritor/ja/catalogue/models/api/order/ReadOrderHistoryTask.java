/*
 * Builds and sends one read-order-history request per run. run() creates a fresh client, installs
 * the unauthorized interceptor, attaches a ReadOrderHistoryListener bound to this task and
 * executes with the caller's params merged with paging and token parameters.
 */
package com.dorritor.ja.catalogue.models.api.order;

import com.dorritor.ja.catalogue.components.api_clients.platforms.order.ReadOrderHistoryClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.order.ReadOrderHistoryResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;

class ReadOrderHistoryTask implements Runnable {

    final OrderModel orderModel;
    final ResponseCallback callback;
    final StringParam[] params;
    final int count;
    final String start;
    /**
     * Defaults to this task, so a token retry reruns the same request with the same count, start
     * and params; not final, so it can be replaced.
     */
    Runnable retryTask;

    ReadOrderHistoryTask(final OrderModel orderModel, final ResponseCallback callback, final StringParam[] params, final int count, final String start) {
        this.orderModel = orderModel;
        this.callback = callback;
        this.params = params;
        this.count = count;
        this.start = start;
        this.retryTask = this;
    }

    @Override
    public void run() {
        // HttpRequester 初期化
        final ReadOrderHistoryClient client = new ReadOrderHistoryClient(orderModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(orderModel.getContext(), ReadOrderHistoryResult.class));
        client.addListener(new ReadOrderHistoryListener(this, client));
        // パラメータ セット
        String accessToken = new AppPreferences(orderModel.getContext()).getAccessToken();
        // Merge order is caller params, count, start, accessToken, with the token read afresh on
        // every run. Example: count 20 and start null give the caller params, count=20, the
        // SingletonParam instance in place of start, and accessToken.
        client.execute(orderModel.merge(params, new ArrayParam("count", count), (start != null ? new ArrayParam("start", start) : SingletonParam.getInstance()), new ArrayParam("accessToken", accessToken)));
    }

}
