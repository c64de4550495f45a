/*
 * Registers this device with the message service. Each run builds a new client with the
 * unauthorized interceptor and a PostDeviceInfoListener. It gathers the access token and device
 * hash from preferences, the target app from the model and device details from RequestHeaders,
 * then posts them with the push token given at construction. Everything except the device token is
 * read at run time, so a rerun after a token refresh sends current values.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.DeviceInfoResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.PostDeviceInfoClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.RequestHeaders;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class PostDeviceInfoTask implements Runnable {
    Runnable retryRequest;
    final MessageModel outer;
    final ResponseCallback callback;
    final String deviceToken;

    PostDeviceInfoTask(MessageModel outer, ResponseCallback callback, String deviceToken) {
        this.outer = outer;
        this.callback = callback;
        this.deviceToken = deviceToken;
        this.retryRequest = this;
    }

    @Override
    public void run() {
        final PostDeviceInfoClient client = new PostDeviceInfoClient(outer.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(outer.getContext(), DeviceInfoResponse.class));
        client.addListener(new PostDeviceInfoListener(this, client));

        AppPreferences prefs = new AppPreferences(outer.getContext());
        String accessToken = prefs.getAccessToken();
        // This is "uqapp_" plus the country ISO, as built by MessageModel.getTargetAppValue.
        String targetApp = outer.getTargetAppValue();
        String deviceHash = prefs.getDeviceHash();
        int deviceType = RequestHeaders.getClientVersion();
        String deviceName = RequestHeaders.getDeviceModel();
        String appVersion = RequestHeaders.getAppVersionName(outer.getContext());
        String osVersion = RequestHeaders.getOsVersion();
        // The request always includes no_error_dialog set to true, unlike
        // updateNotificationSetting, where the flag depends on canDisplayError.
        client.execute(new ArrayParam("access_token", accessToken),
                new LongParam("target_app", targetApp),
                new LongParam("device_hash", deviceHash),
                new LongParam("device_token", deviceToken),
                new LongParam("device_type", deviceType),
                new LongParam("device_name", deviceName),
                new LongParam("app_version", appVersion),
                new LongParam("os_version", osVersion),
                new StringParam("no_error_dialog", true));
    }
}
