/*
 * Interprets the reply to a device-hash change. A delivered reply counts as success only when its
 * body status is exactly "ok"; any other status goes to handleError. A failure requests an
 * access-token refresh with the same task when the model calls for one, without an
 * isAbleToTakeAccessToken check; otherwise it is reported through handleError.
 */
package com.dorritor.ja.catalogue.models.api.message;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.DeviceHashResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.PutDeviceHashClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class PutDeviceHashListener implements Listener<DeviceHashResponse> {
    final PutDeviceHashTask task;
    final PutDeviceHashClient client;

    PutDeviceHashListener(PutDeviceHashTask task, PutDeviceHashClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull DeviceHashResponse response) {
        // The comparison is exact and case-sensitive, so only the string "ok" leads to
        // handleSucceed.
        if (response.getResponseBody().status.equals("ok")) {
            task.outer.handleSucceed(client, response, task.callback);
        } else {
            task.outer.handleError(client, response, task.callback);
        }
    }

    @Override
    public void onFailure(@NonNull DeviceHashResponse response) {
        // The refresh receives the task itself, so a rerun sends the same old and new hashes
        // again.
        if (task.outer.isNeedRetryWithAccessToken(client, response)) {
            AccountModel.getInstance().getAccessToken(task.retryRequest, task.callback);
        } else {
            task.outer.handleError(client, response, task.callback);
        }
    }
}
