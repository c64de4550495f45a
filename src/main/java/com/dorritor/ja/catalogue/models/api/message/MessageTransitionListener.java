/*
 * Routes the reply for a message's transition info. Success goes through the model's
 * handleSucceed. Failure starts an access-token refresh, with the same task for a rerun, when the
 * model calls for one and AccountModel can take a token; otherwise it falls back to handleError.
 */
package com.dorritor.ja.catalogue.models.api.message;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.GetMessageTransitionClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.MessageTransitionResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class MessageTransitionListener implements Listener<MessageTransitionResponse> {
    final MessageTransitionTask task;
    final GetMessageTransitionClient client;

    MessageTransitionListener(MessageTransitionTask task, GetMessageTransitionClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull MessageTransitionResponse response) {
        task.outer.handleSucceed(client, response, task.callback);
    }

    @Override
    public void onFailure(@NonNull MessageTransitionResponse response) {
        // Both checks must hold. With no token to take, the failure is reported at once.
        if (task.outer.isNeedRetryWithAccessToken(client, response) && AccountModel.getInstance().isAbleToTakeAccessToken()) {
            AccountModel.getInstance().getAccessToken(task.retryRequest, task.callback);
        } else {
            task.outer.handleError(client, response, task.callback);
        }
    }
}
