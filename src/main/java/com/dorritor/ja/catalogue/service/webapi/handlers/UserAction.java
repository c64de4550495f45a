/*
 * Answers a page's request for the member's ids by asking AccountModel for the account. The reply
 * goes through the callback only when that request ends, so the answer is asynchronous.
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
import com.dorritor.ja.catalogue.models.api.account.Account;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

/**
 * Returns the member's account ids; as with getAccountAccessToken, code 0 means success and -1
 * failure.
 */
public class UserAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull final ResultCallback callback) {
        // No query parameter is read, so every call makes the same account request.
        AccountModel.getInstance().getAccount(new ResponseCallback<Account>() {
            @Override
            public void onSuccess(@NonNull Account account) {
                JsonObject result = new JsonObject();
                // Success carries code 0, an empty message, and the memberid and uid fields of the
                // Account.
                result.addProperty("code", 0);
                result.addProperty("message", "");
                result.addProperty("memberid", account.memberid);
                result.addProperty("uid", account.uid);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int status, @Nullable Account account) {
                JsonObject result = new JsonObject();
                result.addProperty("code", -1);
                result.addProperty("message", "");
                callback.onResult(result);
            }
        });
    }
}
