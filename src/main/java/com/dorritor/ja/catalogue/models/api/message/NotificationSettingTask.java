/*
 * Reads the current push-notification setting for this device. Each run builds a fresh client with
 * the unauthorized interceptor and a NotificationSettingListener, then sends the stored access
 * token and device hash. The task keeps itself as retryRequest so that a token refresh started by
 * the listener can rerun it. Caching is not turned off here, unlike in the new-message check, and
 * the listener falls back to a cached reply on failure.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.NotificationSettingsResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.ReadNotificationSettingClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class NotificationSettingTask implements Runnable {
    Runnable retryRequest;
    final MessageModel outer;
    final ResponseCallback callback;

    NotificationSettingTask(MessageModel outer, ResponseCallback callback) {
        this.outer = outer;
        this.callback = callback;
        this.retryRequest = this;
    }

    @Override
    public void run() {
        final ReadNotificationSettingClient client = new ReadNotificationSettingClient(outer.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(outer.getContext(), NotificationSettingsResponse.class));
        client.addListener(new NotificationSettingListener(this, client));

        AppPreferences prefs = new AppPreferences(outer.getContext());
        // Both values are read on every run, so a rerun uses whatever is stored at that time.
        String accessToken = prefs.getAccessToken();
        String deviceHash = prefs.getDeviceHash();

        client.execute(new ArrayParam("access_token", accessToken), new ArrayParam("device_hash", deviceHash));
    }
}
