/*
 * Carries one message-list query: the caller's extra parameters, the limit and the optional since
 * filters. On each run it builds a new client with the unauthorized interceptor and a
 * ReadMessageListListener, combines the extras with its own parameters through the model's merge,
 * and sends them. retryRequest is the task itself, so a token refresh can rerun the identical
 * query with the token stored at that time.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.ReadMessageListClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.MessageListResponse;

class ReadMessageListTask implements Runnable {
    Runnable retryRequest;
    final MessageModel outer;
    final ResponseCallback callback;
    /**
     * Handed unchanged to merge on every run; it is empty when the caller passes no extras.
     */
    final Param[] extraParams;
    final int limit;
    final String sinceMessageId;
    final long sinceTimestamp;

    ReadMessageListTask(MessageModel outer, ResponseCallback callback, Param[] extraParams, int limit, String sinceMessageId, long sinceTimestamp) {
        this.outer = outer;
        this.callback = callback;
        this.extraParams = extraParams;
        this.limit = limit;
        this.sinceMessageId = sinceMessageId;
        this.sinceTimestamp = sinceTimestamp;
        this.retryRequest = this;
    }

    @Override
    public void run() {
        final ReadMessageListClient client = new ReadMessageListClient(outer.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(outer.getContext(), MessageListResponse.class));
        client.addListener(new ReadMessageListListener(this, client));

        String accessToken = new AppPreferences(outer.getContext()).getAccessToken();

        // A null sinceMessageId or a zero sinceTimestamp puts SingletonParam.getInstance() in that
        // position instead of a named parameter. For example, limit 20 with a null ID and
        // timestamp 1500 builds access_token, limit 20 and since_timestamp 1500 besides the
        // extras.
        client.execute(outer.merge(extraParams, new Param[]{
                new ArrayParam("access_token", accessToken),
                new ArrayParam("limit", limit),
                sinceMessageId != null ? new ArrayParam("since_message_id", sinceMessageId) : SingletonParam.getInstance(),
                sinceTimestamp != 0 ? new ArrayParam("since_timestamp", sinceTimestamp) : SingletonParam.getInstance()}));
    }
}
