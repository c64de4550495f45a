/*
 * Handles the reply to the latest-message check. On success it first lets MessageModel update the
 * stored delivery time and the unread mark, then passes the body straight to the caller's
 * callback. On failure it either asks AccountModel for a fresh access token, handing it the same
 * task to run again, or reports the raw code and body.
 */
package com.dorritor.ja.catalogue.models.api.message;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.MessageListResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.ReadMessageListClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class CheckNewMessageListener implements Listener<MessageListResponse> {
    final CheckNewMessageTask task;
    final ReadMessageListClient client;

    CheckNewMessageListener(CheckNewMessageTask task, ReadMessageListClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull MessageListResponse response) {
        // This runs before the callback, so the unread count and the badge are already set when
        // the caller sees the list.
        task.outer.proceedCheckNewMessageResult(response.getResponseBody());
        task.callback.onSuccess(response.getResponseBody());
    }

    @Override
    public void onFailure(@NonNull MessageListResponse response) {
        // A token refresh is tried only when both checks hold. Without a token to take, the
        // failure goes to the callback at once, without passing through handleError.
        if (task.outer.isNeedRetryWithAccessToken(client, response) && AccountModel.getInstance().isAbleToTakeAccessToken()) {
            AccountModel.getInstance().getAccessToken(task.retryRequest, task.callback);
        } else {
            task.callback.onFailure(response.getResponseCode(), response.getResponseBody());
        }
    }
}
