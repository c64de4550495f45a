/*
 * Holds back the reply to a web page for a set time. handle reads the optional
 * userInteractionDisabled and timeoutSecond query values, hides the loading indicator, asks the
 * fragment to block touches for that span, and posts this object to the main thread after the same
 * delay. When the delay ends, run answers the stored callback with succeeded true. Each new
 * request cancels a run that is still pending and replaces the callback, so the earlier request
 * gets no reply.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;

public class DelayedResponseHandler implements ApiAction, Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ResultCallback pendingCallback;

    @Override
    public void handle(
            @NonNull WebViewFragment fragment,
            @NonNull WebView webView,
            @NonNull String frameUrl,
            @NonNull Uri uri,
            @NonNull ResultCallback callback) {
        String disabledStr = uri.getQueryParameter("userInteractionDisabled");
        // Only the exact string "1" blocks touches; a missing or different value does not.
        boolean disabled = disabledStr != null ? TextUtils.equals("1", disabledStr) : false;
        String timeoutSecondStr = uri.getQueryParameter("timeoutSecond");
        // 5 seconds is kept when the value is missing or is not an integer, such as "abc".
        int timeoutSecond = 5;
        if (timeoutSecondStr != null) {
            try {
                timeoutSecond = Integer.parseInt(timeoutSecondStr);
            } catch (NumberFormatException ignored) {
            }
        }
        handler.removeCallbacks(this);
        pendingCallback = callback;
        fragment.hideLoading();
        long timeoutMilli = timeoutSecond * 1000;
        fragment.blockTouchFor(disabled, timeoutMilli);
        handler.postDelayed(this, timeoutMilli);
    }

    // Answers the pending request once the timeout has elapsed.
    @Override
    public void run() {
        JsonObject result = new JsonObject();
        result.addProperty("succeeded", true);
        if (pendingCallback != null) {
            pendingCallback.onResult(result);
        }
    }
}
