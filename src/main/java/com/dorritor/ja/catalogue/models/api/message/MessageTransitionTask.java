/*
 * Holds one transition lookup for a message ID. On each run it builds a new client with the
 * unauthorized interceptor and a MessageTransitionListener, then sends the stored access token and
 * the ID as message_id. Keeping itself as retryRequest lets the listener hand this same task, ID
 * included, to the token refresh.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.GetMessageTransitionClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.MessageTransitionResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.NumberParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class MessageTransitionTask implements Runnable {
    Runnable retryRequest;
    final MessageModel outer;
    final ResponseCallback callback;
    final String transitionId;

    MessageTransitionTask(MessageModel outer, ResponseCallback callback, String transitionId) {
        this.outer = outer;
        this.callback = callback;
        this.transitionId = transitionId;
        this.retryRequest = this;
    }

    @Override
    public void run() {
        GetMessageTransitionClient client = new GetMessageTransitionClient(outer.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(outer.getContext(), MessageTransitionResponse.class));
        client.addListener(new MessageTransitionListener(this, client));

        // Read on every run, so a rerun after a refresh sends whatever token is stored at that
        // point.
        String accessToken = new AppPreferences(outer.getContext()).getAccessToken();
        client.execute(new ArrayParam("access_token", accessToken), new NumberParam("message_id", transitionId));

    }
}
