/*
 * Answers a page's request to show a native alert. It reads the title, the message and two button
 * labels from the query. It replies through the callback either at once or when the dialog is
 * dismissed, and picks one of two CommonDialog overloads by which optional parameters are present.
 */
package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;

/**
 * Shows a native alert and answers once it closes, with the CommonDialog result under "selected":
 * 1 positive, -1 negative, 0 closed without a button. Status 400 without a message.
 */
public class AlertDialogAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull final ResultCallback callback) {
        String title = uri.getQueryParameter("title");
        String message = uri.getQueryParameter("message");
        String positive = uri.getQueryParameter("positiveButtonLabel");
        String negative = uri.getQueryParameter("negativeButtonLabel");
        if (message == null) {
            JsonObject result = new JsonObject();
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        // Only the positive label gets a default, the message_ok resource string; a missing
        // negative label stays null and is passed on as it is.
        if (positive == null) {
            positive = new BaseBindingResources().message_ok;
        }
        // The listener holds the callback, so the page's answer waits until CommonDialog reports
        // the dismissal and its selected value.
        CommonDialog.CommonDismissListener listener = new CommonDialog.CommonDismissListener() {
            @Override
            public void onDismiss(int selected) {
                JsonObject result = new JsonObject();
                result.addProperty("status", 200);
                result.addProperty("selected", selected);
                callback.onResult(result);
            }
        };
        // A title needs a negative button as well; without a negative label only one button shows.
        if (title != null && negative != null) {
            CommonDialog.openDialog(fragment.getMessageView(), title, message, positive, negative, listener);
        } else {
            // Reached when the title or the negative label is missing; this overload takes no
            // title, so a title sent without a negative label is dropped.
            CommonDialog.openDialog(fragment.getMessageView(), message, positive, negative, listener);
        }
    }
}
