/*
 * Changes the push notification setting when a web page asks for it. The "enabled" value, "0" or
 * "1", goes to the message model as a boolean, and the model's reply becomes a JSON result. After
 * the page has been answered, the model reads the current setting again, and both callbacks of
 * that read are empty. Any other value of enabled gets a 400 reply with updated set to false
 * before the model is called.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.message.NotificationSettings;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

public class NotificationSettingHandler implements ApiAction {
    private static final List<String> ENABLED_VALUES = Arrays.asList("0", "1");

    private void applyNotificationSetting(Uri uri, ResultCallback callback) {
        String enabledValue = uri.getQueryParameter("enabled");
        if (!ENABLED_VALUES.contains(enabledValue)) {
            throw new InvalidParameterException();
        }
        MessageModel messageModel = MessageModel.getInstance();
        messageModel.updateNotificationSetting(TextUtils.equals(enabledValue, "1"), new ResponseCallback<NotificationSettings>() {
            @Override
            public void onSuccess(@NonNull NotificationSettings notificationSettings) {
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                // The state the server returns is reported, not the one requested: enabled is true
                // only when push_status equals 1.
                result.addProperty("enabled", notificationSettings.push_status == 1);
                callback.onResult(result);
                // This follow-up read runs after the reply. Its result is ignored here, so any
                // effect it has comes from the model's side.
                messageModel.readNotificationSetting(new ResponseCallback<NotificationSettings>() {
                    @Override
                    public void onSuccess(@NonNull NotificationSettings settings) {
                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable NotificationSettings body) {
                    }
                });
            }

            @Override
            public void onFailure(int i, @Nullable final NotificationSettings notificationSettings) {
                JsonObject result = new JsonObject();
                // A failure replies with 400 and puts the model's status code in "message"; for
                // example, a 500 from the model arrives as message 500.
                result.addProperty("status", 400);
                result.addProperty("message", i);
                callback.onResult(result);
                // This is the same follow-up read as on success, so the setting is read again
                // whether or not the update worked.
                messageModel.readNotificationSetting(new ResponseCallback<NotificationSettings>() {
                    @Override
                    public void onSuccess(@NonNull NotificationSettings settings) {
                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable NotificationSettings body) {
                    }
                });
            }
        }, false);
    }

    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        try {
            applyNotificationSetting(uri, callback);
        } catch (InvalidParameterException error) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            result.addProperty("updated", false);
            callback.onResult(result);
        }
    }
}
