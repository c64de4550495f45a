/*
 * Reports a message-list read back through the model. On success it is the only listener here that
 * hands the model's message-list observable to handleSucceed along with the callback. Failures
 * lead to a token refresh with the same task when the model calls for one, and otherwise to
 * handleError.
 */
package com.dorritor.ja.catalogue.models.api.message;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.MessageListResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.ReadMessageListClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class ReadMessageListListener implements Listener<MessageListResponse> {
    final ReadMessageListTask task;
    final ReadMessageListClient client;

    ReadMessageListListener(ReadMessageListTask task, ReadMessageListClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull MessageListResponse response) {
        task.outer.handleSucceed(client, response, task.callback, task.outer.mMessageListObservable);
    }

    @Override
    public void onFailure(@NonNull MessageListResponse response) {
        // There is no isAbleToTakeAccessToken check here, unlike in CheckNewMessageListener.
        if (task.outer.isNeedRetryWithAccessToken(client, response)) {
            AccountModel.getInstance().getAccessToken(task.retryRequest, task.callback);
        } else {
            task.outer.handleError(client, response, task.callback);
        }
    }
}
