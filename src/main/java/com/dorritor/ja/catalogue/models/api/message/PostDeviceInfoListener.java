/*
 * Interprets the reply to a device registration. A delivered reply counts as success only when its
 * body status is exactly "ok"; any other status also goes to handleError. A failure triggers an
 * access-token refresh with the same task when the model calls for one, without checking
 * isAbleToTakeAccessToken; otherwise it goes to handleError.
 */
package com.dorritor.ja.catalogue.models.api.message;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.DeviceInfoResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.PostDeviceInfoClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class PostDeviceInfoListener implements Listener<DeviceInfoResponse> {
    final PostDeviceInfoTask task;
    final PostDeviceInfoClient client;

    PostDeviceInfoListener(PostDeviceInfoTask task, PostDeviceInfoClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull DeviceInfoResponse response) {
        // The comparison is case-sensitive, so, for example, "OK" is treated as an error.
        if (response.getResponseBody().status.equals("ok")) {
            task.outer.handleSucceed(client, response, task.callback);
        } else {
            task.outer.handleError(client, response, task.callback);
        }
    }

    @Override
    public void onFailure(@NonNull DeviceInfoResponse response) {
        // This gives the task itself to the refresh, so the whole registration is sent again with
        // current values.
        if (task.outer.isNeedRetryWithAccessToken(client, response)) {
            AccountModel.getInstance().getAccessToken(task.retryRequest, task.callback);
        } else {
            task.outer.handleError(client, response, task.callback);
        }
    }
}
