/*
 * Handles the reply to a notification-setting read and keeps the model's push status in step with
 * it. Success records push_status and reports through handleSucceed. On failure it first tries a
 * token refresh when the model calls for one. Otherwise it falls back to a cached reply, reported
 * as success, or, with no cache, to the OFF status and handleError.
 */
package com.dorritor.ja.catalogue.models.api.message;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.NotificationSettingsResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.ReadNotificationSettingClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class NotificationSettingListener implements Listener<NotificationSettingsResponse> {
    final NotificationSettingTask task;
    final ReadNotificationSettingClient client;

    NotificationSettingListener(NotificationSettingTask task, ReadNotificationSettingClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull NotificationSettingsResponse response) {
        task.outer.mLatestNotificationStatus = response.getResponseBody().push_status;
        task.outer.handleSucceed(client, response, task.callback);
    }

    @Override
    public void onFailure(@NonNull NotificationSettingsResponse response) {
        // Unlike the new-message and transition listeners, this makes no isAbleToTakeAccessToken
        // test before asking for a token.
        if (task.outer.isNeedRetryWithAccessToken(client, response)) {
            AccountModel.getInstance().getAccessToken(task.retryRequest, task.callback);
            return;
        }

        // For example, if the server fails and the cache holds push_status 1, the status becomes
        // ON and the caller gets the cached settings as a success.
        if (client.getCache().hasCache(client)) {
            NotificationSettingsResponse cachedResponse = client.useCache();
            task.outer.mLatestNotificationStatus = cachedResponse.getResponseBody().push_status;
            ApiRequest request = client;
            task.outer.handleSucceed(request, request.useCache(), task.callback);
        } else {
            // キャッシュがない場合は設定が無いと言う前提で、デフォルトの設定値を使う.
            task.outer.mLatestNotificationStatus = 2;
            // The 2 stored just above equals NOTIFICATION_STATUS_OFF, so isPushSettingEnabled
            // reports false while the error is passed on.
            task.outer.handleError(client, response, task.callback);
        }
    }
}
