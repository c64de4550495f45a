/*
 * Routes the outcome of an IQ message request from GetIQMessageTask into MobileAppModel. Unlike
 * the gadget path there is no cache fallback, so any failure that needs no token retry is reported
 * as an error.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.GetIQMessageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.IQMessagesResult;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class GetIQMessageCallback implements Listener<IQMessagesResult> {
    final GetIQMessageTask task;
    final GetIQMessageClient client;

    GetIQMessageCallback(GetIQMessageTask task, GetIQMessageClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull IQMessagesResult result) {
        // On a token retry, the task's Runnable and callback go to getAccessToken, and neither
        // handler runs here.
        if (task.model.isNeedRetryWithAccessToken(client, result)) {
            AccountModel.getInstance().getAccessToken(task.task, task.callback);
            return;
        }
        task.model.handleError(client, result, task.callback);
    }

    @Override
    public void onSuccess(@NonNull IQMessagesResult result) {
        // Uses the three-argument handleSucceed, passing no observable.
        task.model.handleSucceed(client, result, task.callback);
    }
}
