/*
 * Sends one request asking the message-list API for at most one message, using the stored access
 * token, and routes the reply to CheckNewMessageListener. retryRequest points at this task, so the
 * listener can give the same work to a token refresh. Each run builds a new client and reads the
 * token again.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.MessageListResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.ReadMessageListClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class CheckNewMessageTask implements Runnable {
    Runnable retryRequest;
    final MessageModel outer;
    final ResponseCallback callback;

    CheckNewMessageTask(MessageModel outer, ResponseCallback callback) {
        this.outer = outer;
        this.callback = callback;
        this.retryRequest = this;
    }

    @Override
    public void run() {
        final ReadMessageListClient client = new ReadMessageListClient(outer.getContext());
        // Caching is turned off for this client only; the other tasks here leave it at the
        // client's default.
        client.setIsCacheAble(false);
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(outer.getContext(), MessageListResponse.class));
        client.addListener(new CheckNewMessageListener(this, client));

        String accessToken = new AppPreferences(outer.getContext()).getAccessToken();
        // A limit of 1 keeps the reply to a single entry, which proceedCheckNewMessageResult then
        // reads at index 0.
        client.execute(new ArrayParam("access_token", accessToken), new ArrayParam("limit", 1L));
    }
}
