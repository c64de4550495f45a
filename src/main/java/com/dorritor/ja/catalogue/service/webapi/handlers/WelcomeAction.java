/*
 * Lets a page trigger the welcome post through MobileAppModel and relays the outcome: success is
 * always reported as 200, and failure as the status the model passes to onFailure.
 */
package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppApiStatus;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * Posts the welcome registration, which launch also does once after linking; answers status 200 or
 * the failure status. The page shows its own errors, so no error dialog is opened.
 */
public class WelcomeAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull final ResultCallback callback) {
        // The reply is sent from the model's callback rather than from handle itself, so the page
        // hears nothing until the post ends; the trailing false is passed on to postWelcome
        // unchanged.
        MobileAppModel.getInstance().postWelcome(new ResponseCallback<MobileAppApiStatus>() {
            @Override
            public void onSuccess(@NonNull MobileAppApiStatus status) {
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int status, @Nullable MobileAppApiStatus response) {
                // Any failure body is dropped; only the numeric status reaches the page,
                // unchanged, whatever value the model reports.
                JsonObject result = new JsonObject();
                result.addProperty("status", status);
                callback.onResult(result);
            }
        }, false);
    }
}
