/*
 * Sends the two mobile-auth requests, channel UID lookup and login-hash registration, and passes
 * each result to the caller's callback through the base handler's handleSucceed or handleError.
 * Both read the channel key from the cached start data, so that data must already be loaded before
 * either is called. A channel UID success also saves the returned UID and user secret in app
 * preferences before the callback runs.
 */
package com.dorritor.ja.catalogue.models.api.mobile_auth;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth.ChannelUidResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth.LoginHashResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth.RegisterLoginHashClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth.TakeChannelUidClient;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;

/**
 * MobileAuth系のAPI
 */
public class MobileAuthModel extends ApiRequestHandler {
    /**
     * Log tag for the warning-level request logs below.
     */
    private static final String TAG = "MobileAuthModel";

    private MobileAuthModel() {
    }

    @NonNull
    public static MobileAuthModel getInstance() {
        return MainApplication.getInstance().getSingleton(MobileAuthModel.class);
    }

    // Internals
    private void takeChannelUidInternal(@NonNull String channelkey, @NonNull String loginHash, @NonNull String deviceHash, @NonNull final ResponseCallback<ChannelUid> callback) {
        // Sends channelkey, login_hash and device_hash; on success the UID and secret are stored
        // first, so the callback runs after those preference writes.
        final TakeChannelUidClient client = new TakeChannelUidClient(getContext());
        client.addListener(new Listener<ChannelUidResponse>() {
            @Override
            public void onFailure(@NonNull ChannelUidResponse response) {
                handleError(client, response, callback);
            }

            @Override
            public void onSuccess(@NonNull ChannelUidResponse response) {
                ChannelUid body = response.getResponseBody();

                // 戻り値のchannelUidとuser_secretをSharedPreferencesに保存しておく
                new AppPreferences(getContext()).edit()
                		.putString("channeluid", body.channeluid)
                		.putString("uqapp_user_secret", body.user_secret)
                		.apply();
                handleSucceed(client, response, callback);
            }
        });

        // Logged at warning level, so the channel key appears in the log on every request.
        AppLog.logWarning(TAG, "takeChannelUid channelkey: " + channelkey);
        client.execute(
        		new LongParam("channelkey", channelkey),
        		new LongParam("login_hash", loginHash),
        		new LongParam("device_hash", deviceHash)
        );
    }

    /**
     * @param newLoginHash   New Login Hash
     * @param oldLoginHash   Old Login Hash
     * @param deviceHash     デバイスハッシュ
     * @param noErrorDialog  falseの場合はno_error_dialogを指定する
     * @param callback       コールバック
     */
    public void registerLoginHash(@NonNull String newLoginHash, @NonNull String oldLoginHash, @NonNull String deviceHash, boolean noErrorDialog, @NonNull final ResponseCallback<LoginHash> callback) {
        // Both outcomes are passed straight to the base handlers; nothing is stored for this
        // request.
        final RegisterLoginHashClient client = new RegisterLoginHashClient(getContext());
        client.addListener(new Listener<LoginHashResponse>() {
            @Override
            public void onFailure(@NonNull LoginHashResponse response) {
                handleError(client, response, callback);
            }

            @Override
            public void onSuccess(@NonNull LoginHashResponse response) {
                handleSucceed(client, response, callback);
            }
        });
        // The channel key comes from the cached start data via get; DefaultSettings has no entry
        // for accountpf_app_channelkey, so an absent parameter yields null.
        Start start = MobileAppModel.getInstance().getCachedStart();

        AppLog.logWarning(TAG, "registerLoginHash");
        // The fifth argument depends on noErrorDialog: false adds no_error_dialog set to true, and
        // true passes the shared SingletonParam instance in its place.
        client.execute(
        		new LongParam("channelkey", start.get("accountpf_app_channelkey")),
        		new LongParam("device_hash", deviceHash),
        		new LongParam("old_login_hash", oldLoginHash),
        		new LongParam("new_login_hash", newLoginHash),
        		noErrorDialog ? SingletonParam.getInstance() : new StringParam("no_error_dialog", true)
        );
    }

    /**
     * ChannelUid取得API
     * @param deviceHash    デバイスハッシュ
     * @param loginHash     Login Hash
     * @param callback      コールバック
     */
	public void takeChannelUid(@NonNull String deviceHash, @NonNull String loginHash, @NonNull final ResponseCallback<ChannelUid> callback) {
        // The public order is device hash then login hash, while the internal method takes channel
        // key, login hash and device hash, so the arguments are reordered here.
        Start start = MobileAppModel.getInstance().getCachedStart();
        takeChannelUidInternal(start.get("accountpf_app_channelkey"), loginHash, deviceHash, callback);
	}
}
