/*
 * Asks the message service to replace an old device hash with a new one for this app. Each run
 * builds a new client with the unauthorized interceptor and a PutDeviceHashListener, logs the
 * values at warning level, and sends the stored access token, the target app and both hashes.
 * retryRequest refers to the task itself, so a token refresh can run the same swap again with the
 * same pair of hashes.
 */
package com.dorritor.ja.catalogue.models.api.message;

import com.dorritor.ja.catalogue.components.api_clients.platforms.message.DeviceHashResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.PutDeviceHashClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class PutDeviceHashTask implements Runnable {
    Runnable retryRequest;
    final MessageModel outer;
    final ResponseCallback callback;
    final String newDeviceHash;
    final String oldDeviceHash;

    /**
     * The new hash comes before the old one here; MessageModel.putDeviceHash passes its arguments
     * in this order.
     */
    PutDeviceHashTask(MessageModel outer, ResponseCallback callback, String newDeviceHash, String oldDeviceHash) {
        this.outer = outer;
        this.callback = callback;
        this.newDeviceHash = newDeviceHash;
        this.oldDeviceHash = oldDeviceHash;
        this.retryRequest = this;
    }

    @Override
    public void run() {
        PutDeviceHashClient client = new PutDeviceHashClient(outer.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(outer.getContext(), DeviceHashResponse.class));
        client.addListener(new PutDeviceHashListener(this, client));

        // Read on each run, so a rerun after a refresh picks up the token stored by then.
        String accessToken = new AppPreferences(outer.getContext()).getAccessToken();
        String targetApp = outer.getTargetAppValue();

        // Writes the target app and both hashes to the log on every run, reruns included.
        AppLog.logWarning("MessageModel", "putDeviceHash targetApp: " + targetApp + " new_device_hash: " + newDeviceHash + " old_device_hash: " + oldDeviceHash);

        client.execute(new ArrayParam("access_token", accessToken),
                new LongParam("target_app", targetApp),
                new LongParam("new_device_hash", newDeviceHash),
                new LongParam("old_device_hash", oldDeviceHash));
    }
}
