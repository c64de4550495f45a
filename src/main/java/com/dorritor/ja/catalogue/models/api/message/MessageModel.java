/*
 * Serves as the front end for the message API. Each public request method builds a task object for
 * that request and runs it at once on the calling thread. Each task pairs a new client with a
 * listener, and the listener reports back through this model's handleSucceed or handleError, or
 * retries after a token refresh. The model keeps state that those listeners write: the last known
 * push status and an observable for message-list subscribers. In app preferences it keeps the last
 * seen delivery time and an unread count used for the new-message mark. Notification updates are
 * handled inline here rather than through a task.
 */
package com.dorritor.ja.catalogue.models.api.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.UpdateNotificationSettingClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.UpdateNotificationSettingResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.CachedField;
import com.dorritor.ja.catalogue.models.api.DataObservable;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

/**
 * RestAPIを通じてメッセージ系への操作を行うためのModel.
 */
public class MessageModel extends ApiRequestHandler {
    private static final String TAG = "MessageModel";

    /**
     * Returned by getCachedMessageList and replayed to each new observer in
     * registerMessageListObserver.
     */
    @CachedField
    private MessageList mMessageList;
    /**
     * Package-visible so that ReadMessageListListener can hand it to handleSucceed on each
     * successful list read.
     */
    final DataObservable<MessageList> mMessageListObservable = new DataObservable<>();
    /**
     * isPushSettingEnabled compares this against NOTIFICATION_STATUS_ON. It is set from
     * push_status in replies, or to a fallback on failure by updateNotificationSetting and
     * NotificationSettingListener. It starts as OFF.
     */
    int mLatestNotificationStatus = NOTIFICATION_STATUS_OFF;

    /**
     * updateNotificationSetting sends these two values as push_status, and stored statuses are
     * compared against them.
     */
    private static final int NOTIFICATION_STATUS_ON = 1;
    private static final int NOTIFICATION_STATUS_OFF = 2;

    private MessageModel() {
        // 外部からは生成させない
    }

    /**
     * Modelのインスタンスを取得します.<br/>
     * 同一インスタンスを参照するためシングルトンとして処理しています.<br/>
     *
     * @return MessageModel
     */
    @NonNull
    public static MessageModel getInstance() {
        return MainApplication.getInstance().getSingleton(MessageModel.class);
    }

    final String getTargetAppValue() {
        // Builds the target_app value that the device-info and device-hash tasks send. For
        // example, a country ISO of "jp" gives "uqapp_jp".
        return "uqapp_" + CatalogueConfig.getInstance().getCountryIso();
    }

    /**
     * メッセージ受信の結果を処理します<br />
     * 新着メッセージの配信時刻から、アプリ側で既読が処理されているかを判断し未読マークの更新を行います.
     *
     * @param result 受信結果のMessageList
     */
    final void proceedCheckNewMessageResult(@Nullable MessageList result) {
        // Zero stands in when the reply is null or has no messages. Against a stored time of zero
        // or more it never counts as newer, so no mark is raised.
        long lastDeliveryTime = 0;
        if (result != null && result.messages != null && result.messages.length > 0) {
            lastDeliveryTime = result.messages[0].delivery_datetime;
        }
        // The first call ever only records the time and returns false, so no badge appears. For
        // example: nothing is stored and the message time is 500, so 500 is saved and nothing is
        // shown. The same 500 again returns false. Then 700 returns true and sets the mark.
        boolean isUpdated = updateLastDeliveryTimeIfNewer(lastDeliveryTime);
        if (!isUpdated) {
            return;
        }
        // The count is set to 1, not incremented, so several new messages still show a count of 1.
        new AppPreferences(getContext()).edit().putInt("unread_message_count", 1).apply();
        BadgeManager.getInstance().setBadge("message", BadgeManager.BadgeType.NEW_MARK, 0);
    }

    /**
     * 新着メッセージを問い合わせます<br />
     * API呼び出しAPIに1のリミットを渡して最新1件のを取得することで、メッセージの有無を検知する.振り分けはproceedCheckNewMessageResult内にて行う.
     *
     * @param callback APIからの結果通知を受け取るCallback
     */
    public void checkNewMessage(@NonNull ResponseCallback<MessageList> callback) {
        // Like the other request methods, this runs the task right away on the calling thread, and
        // each call makes a new task and therefore a new client.
        Runnable task = new CheckNewMessageTask(this, callback);
        task.run();
    }

    /**
     * キャッシュデータとしてのMessageListを返却します.<br/>
     * キャッシュの性質上、取得する元になったAPIの条件によってはデータの欠落が発生するため、
     * 用途に応じて利用の可否を決定してください.
     *
     * @return 直近に取得したデータのMessageList
     */
    public MessageList getCachedMessageList() {
        return mMessageList;
    }

    /**
     * 指定されたIDをもつメッセージの画面遷移情報を取得します.
     *
     * @param transitionId 遷移情報を取得したいメッセージのID
     * @param callback     APIからの結果通知を受け取るCallback
     */
    public void getMessageTransition(@NonNull String transitionId, @NonNull ResponseCallback<MessageTransition> callback) {
        // The task sends the ID as message_id. A token retry reruns the same task with the same
        // ID.
        Runnable task = new MessageTransitionTask(this, callback, transitionId);
        task.run();
    }

    /**
     * 通知設定の有効/無効を返却します
     */
    public boolean isPushSettingEnabled() {
        // Any value other than 1, including the initial OFF, reads as disabled.
        return mLatestNotificationStatus == NOTIFICATION_STATUS_ON;
    }

    /**
     * 与えられたデリバリータイムが保存済みの最終デリバリータイムと同じかチェックします<br />
     * 内包する参照値の更新は行いません.
     *
     * @param deliveryTime 判定する対象のデリバリータイム
     * @return 保存済みの参照値と同じである場合にtrue。それ以外の場合にfalse
     */
    public boolean isSameLastDeliveryTime(long deliveryTime) {
        AppPreferences preference = new AppPreferences(getContext());
        // An absent key reads as -1, so with nothing stored this returns true only for -1.
        long lastDeliveryTime = preference.getLong("last_message_delivery_time", -1);
        return lastDeliveryTime == deliveryTime;
    }

    /**
     * デバイス情報をAPI経由で登録します
     *
     * @param deviceToken 登録するデバイストークン
     * @param callback    APIからの結果通知を受け取るCallback
     */
    public void postDeviceInfo(@NonNull String deviceToken, @NonNull ResponseCallback<MessageApiStatus> callback) {
        // The task gathers the access token, device hash and device details itself at run time;
        // only the push token comes from here.
        Runnable task = new PostDeviceInfoTask(this, callback, deviceToken);
        task.run();
    }

    /**
     * デバイス情報のハッシュ値変更を行います
     *
     * @param oldDeviceHash 変更前のデバイスのハッシュ値
     * @param newDeviceHash 新しく設定するデバイスのハッシュ値
     * @param callback      APIからの結果通知を受け取るCallback
     */
    public void putDeviceHash(@NonNull String oldDeviceHash,
                              @NonNull String newDeviceHash,
                              @NonNull ResponseCallback<MessageApiStatus> callback) {
        // The task constructor takes the new hash before the old one, the reverse of this method's
        // parameter order.
        Runnable task = new PutDeviceHashTask(this, callback, newDeviceHash, oldDeviceHash);
        task.run();
    }

    /**
     * メッセージを全取得します
     *
     * @param limit            取得したい件数
     * @param sinceMessageId   指定したID以降のメッセージを取得したいとき
     * @param sinceTimestamp   指定したタイムスタンプ以降のメッセージを取得したいとき
     * @param callback         APIからの結果通知を受け取るCallback
     * @param underGoParameter 追加で送信するパラメータ
     */
    public void readMessageList(int limit,
                                @Nullable String sinceMessageId,
                                long sinceTimestamp,
                                @NonNull ResponseCallback<MessageList> callback,
                                @NonNull Param... underGoParameter) {
        // The task builds no since_message_id parameter when sinceMessageId is null, and no
        // since_timestamp parameter when sinceTimestamp is 0.
        Runnable task = new ReadMessageListTask(this, callback, underGoParameter, limit, sinceMessageId, sinceTimestamp);
        task.run();
    }

    /**
     * 通知の設定を参照します.
     *
     * @param callback APIからの結果通知を受け取るCallback
     */
    public void readNotificationSetting(@NonNull ResponseCallback<NotificationSettings> callback) {
        Runnable task = new NotificationSettingTask(this, callback);
        task.run();
    }

    /**
     * メッセージ一覧に対するObserverを登録します.
     *
     * @param observer 変更通知を受け取るObserver
     */
    public void registerMessageListObserver(@NonNull DataObserver<MessageList> observer) {
        // The replay and the registration happen under one lock on the model. The observer gets
        // any cached list first, then joins for later changes.
        synchronized (this) {
            if (mMessageList != null) {
                // 通知時点で過去に取得したデータが存在する場合は即通知
                observer.onChanged(mMessageList);
            }
            mMessageListObservable.registerObserver(observer);
        }
    }

    /**
     * 登録済みのメッセージ一覧に対するObserverを解除します.
     *
     * @param observer 解除するObserver
     */
    public void unregisterMessageListObserver(@NonNull DataObserver<MessageList> observer) {
        mMessageListObservable.unregisterObserver(observer);
    }

    /**
     * 保存済みの値より新しい場合に、Delivery Timestampの参照を更新します.<br />
     * 参照値が未保存の場合は保存のみ行います.
     *
     * @param deliveryTime 更新するDelivery Timestamp
     * @return 既存の参照値より新しい値で更新された場合にtrue, それ以外の場合にfalse
     */
    public boolean updateLastDeliveryTimeIfNewer(long deliveryTime) {
        boolean isReplaced = false;
        AppPreferences preference = new AppPreferences(getContext());
        // With no stored time, this value becomes the baseline and false is returned, so the very
        // first check never counts as new.
        if (!preference.contains("last_message_delivery_time")) {
            preference.edit().putLong("last_message_delivery_time", deliveryTime).apply();
            return isReplaced;
        }
        // The default of 0 is never used here, because the key is known to exist.
        long lastDeliveryTime = preference.getLong("last_message_delivery_time", 0);
        // Only a strictly greater time counts. For example, with 500 stored, 700 saves 700 and
        // returns true, while 500 or 300 returns false and changes nothing.
        if (lastDeliveryTime < deliveryTime) {
            preference.edit().putLong("last_message_delivery_time", deliveryTime).apply();
            isReplaced = true;
        }
        return isReplaced;
    }

    /**
     * 通知について、AppPushの送信設定を更新します.
     * @param push_status 通知設定ステータス
     * @param callback    APIからの結果通知を受け取るCallback
     */
    public void updateNotificationSetting(final boolean push_status, @NonNull final ResponseCallback<NotificationSettings> callback) {
        // Error dialogs are allowed by default.
        updateNotificationSetting(push_status, callback, true);
    }

    /**
     * 通知について、AppPushの送信設定を更新します.
     * @param push_status     通知設定ステータス
     * @param callback        APIからの結果通知を受け取るCallback
     * @param canDisplayError falseの場合はエラーダイアログを表示しない
     */
    public void updateNotificationSetting(final boolean push_status, @NonNull final ResponseCallback<NotificationSettings> callback, boolean canDisplayError) {
        // Unlike the task-based requests, this one sets no UnauthorizedInterceptor and does no
        // token retry, so failures go straight to handleError.
        final UpdateNotificationSettingClient client = new UpdateNotificationSettingClient(getContext());
        client.addListener(new Listener<UpdateNotificationSettingResponse>() {
            @Override
            public void onSuccess(@NonNull UpdateNotificationSettingResponse response) {
                // Stores the status the server reports, not the one that was requested.
                mLatestNotificationStatus = response.getResponseBody().push_status;
                handleSucceed(client, response, callback);
            }

            @Override
            public void onFailure(@NonNull UpdateNotificationSettingResponse response) {
                // 失敗時は要求と逆の設定のままであるものとして扱う
                mLatestNotificationStatus = push_status ? NOTIFICATION_STATUS_OFF : NOTIFICATION_STATUS_ON;
                handleError(client, response, callback);
            }
        });

        AppPreferences preferences = new AppPreferences(getContext());
        String accessToken = preferences.getAccessToken();
        String deviceHash = preferences.getDeviceHash();

        // The token and device hash are read from preferences at call time, and push_status goes
        // as 1 for on or 2 for off. When canDisplayError is true, SingletonParam.getInstance()
        // takes the last argument position instead of the flag.
        client.execute(
                new ArrayParam("access_token", accessToken),
                new LongParam("device_hash", deviceHash),
                new LongParam("push_status", (long) (push_status ? NOTIFICATION_STATUS_ON : NOTIFICATION_STATUS_OFF)),
                // canDisplayError が false の場合はエラーダイアログを抑止する
                canDisplayError ? SingletonParam.getInstance() : new StringParam("no_error_dialog", true)
        );
    }

}
