/*
 * Entry activity for incoming scheme URIs and push notifications. If no activity is started, it
 * starts AppsFlyer tracking. For a retargeting URI it then waits for the attribution callbacks;
 * otherwise it launches MainActivity at once, passing the message id only for a push with
 * transition "1". If activities are already started, a push transition is first resolved through
 * MessageModel into a scheme URI. That URI, or the plain intent URI, is queued on MainApplication
 * before the activity finishes. Each finish here is followed by overridePendingTransition(0, 0) so
 * no transition animation plays.
 */
package com.dorritor.ja.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.message.MessageTransition;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.core.appsflyer.AppsFlyerTracker;

import java.util.Map;

/**
 * SchemeReceiverActivity
 * <p>
 * スキームを受け取るActivity.
 * アプリが起動していなければMainActivityを起動し、
 * 起動中であればスキームをApplicationに渡して即finishする.
 */
public class SchemeReceiverActivity extends Activity {

    /**
     * AppsFlyerのアトリビューション結果を受けて、IntentのUriでMainActivityを起動する.
     */
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            AppLog.logVerbose("AppsFlyer", "[onAppOpenAttribution]");
            // The attribution map is ignored; navigation uses the data of the intent that opened
            // this activity.
            Uri uri = getIntent().getData();
            if (uri == null) {
                finish();
                overridePendingTransition(0, 0);
            } else {
                launchMain(uri);
            }
        }

        @Override
        public void onAttributionFailure(String s) {
            // Failure is handled like success, so a retargeting link still reaches MainActivity.
            AppLog.logVerbose("AppsFlyer", "[onAttributionFailure]");
            Uri uri = getIntent().getData();
            if (uri == null) {
                finish();
                overridePendingTransition(0, 0);
            } else {
                launchMain(uri);
            }
        }

        @Override
        public void onConversionDataFail(String s) {
            // The install conversion callbacks only log and do not navigate.
            AppLog.logVerbose("AppsFlyer", "[onInstallConversionFailure]");
        }

        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            AppLog.logVerbose("AppsFlyer", "[onInstallConversionDataLoaded]");
        }
    };

    /**
     * With a null URI the activity finishes without queueing anything.
     */
    private void queueSchemeAndFinish(@Nullable Uri uri) {
        if (uri != null) {
            ((MainApplication) getApplication()).addPendingScheme(uri);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    private void launchMainWithUri(@Nullable Uri uri, @Nullable String messageId) {
        Intent lastReceiveIntent = getIntent();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // 履歴から起動された場合はUriを引き継がない
        if (uri != null && (lastReceiveIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
            // The message id travels only together with a URI. Example: a launch from the recents
            // list has FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so MainActivity starts with no data
            // and no message id.
            if (!TextUtils.isEmpty(messageId)) {
                intent.putExtra("message_id", messageId);
            }
        }

        // Stored on the application before the start, so it can be read there later.
        MainApplication.getInstance().setLastReceiveIntent(intent);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void launchMain(@Nullable Uri uri) {
        launchMainWithUri(uri, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Uri uri = getIntent().getData();
        final String message_id;
        final String is_push_transition;
        Bundle bundle = getIntent().getExtras();
        // Without extras, both the transition flag and the message id are null.
        if (bundle != null) {
            is_push_transition = bundle.getString("transition");
            message_id = bundle.getString("message_id");
        } else {
            is_push_transition = null;
            message_id = null;
        }

        MainApplication app = (MainApplication) getApplication();
        // Zero started activities means the app is not in the foreground, so MainActivity has to
        // be launched rather than given a queued scheme.
        if (app.getActivityStackCount() == 0) {
            AppsFlyerTracker.startTracking(this);
            // For retargeting, the launch waits for conversionListener, which calls launchMain.
            if (AppsFlyerTracker.isRetargeting(uri)) {
                AppsFlyerLib.getInstance().registerConversionListener(this, conversionListener);
            } else {
                launchMainWithUri(uri, TextUtils.equals("1", is_push_transition) ? message_id : null);
            }
        } else {
            if (TextUtils.equals("1", is_push_transition)) {
                // The push's message id is resolved into its transition before anything is routed.
                MessageModel.getInstance().getMessageTransition(
                        message_id,
                        new ResponseCallback<MessageTransition>() {
                            @Override
                            public void onSuccess(@NonNull MessageTransition message_transition) {
                                Uri uri = null;
                                if (message_transition.transition != null) {
                                    // Turns the transition into a scheme URI; a missing transition
                                    // leaves uri null, and queueSchemeAndFinish then only
                                    // finishes.
                                    uri = new UrlSchemeHandler.SchemeUrlBuilder(message_transition.transition).build();
                                }
                                queueSchemeAndFinish(uri);
                            }

                            @Override
                            public void onFailure(int code, @Nullable MessageTransition error_response) {
                                Uri uri = null;
                                // An error response may still carry a transition, which is then
                                // routed just like a success.
                                if (error_response != null && error_response.transition != null) {
                                    uri = new UrlSchemeHandler.SchemeUrlBuilder(error_response.transition).build();
                                }
                                queueSchemeAndFinish(uri);
                            }
                        }
                );
            } else {
                queueSchemeAndFinish(uri);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the conversion listener registered in onCreate when this activity is destroyed.
        AppsFlyerLib.getInstance().unregisterConversionListener();
    }
}
