/*
 * Answers the page with an account access token of the kind named by the type query value, normal
 * or onetime. handle runs respondWithToken inside a try. Any exception thrown before that method
 * returns, such as the InvalidParameterException for a bad type, becomes a code -1 reply through
 * respondWithError. The token reply itself is built in the AccountModel callback.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Tokens;

import java.security.InvalidParameterException;

public class AccessTokenAction implements ApiAction {
    private void respondWithToken(final Uri uri, final ResultCallback resultCallback) {
        final String type = uri.getQueryParameter("type");
        // Any other value, including a missing type, throws; type=Normal also fails because
        // TextUtils.equals is case-sensitive.
        if (!TextUtils.equals(type, "normal")
                && !TextUtils.equals(type, "onetime")) {
            throw new InvalidParameterException();
        }

        final AccountModel model = AccountModel.getInstance();
        model.getAccessToken(new ResponseCallback<Tokens>() {
            @Override
            public void onSuccess(@NonNull final Tokens result) {
                final com.google.gson.JsonObject output = new com.google.gson.JsonObject();
                // Success reply: {"code":0,"message":"","accesstoken":token}, with the token taken
                // from the Tokens part that matches type.
                output.addProperty("code", 0);
                output.addProperty("message", "");

                if (TextUtils.equals(type, "normal")) {
                    final String accessToken = result.accesstoken.token;
                    output.addProperty("accesstoken", accessToken);
                } else if (TextUtils.equals(type, "onetime")) {
                    final String accessToken = result.onetimetoken.token;
                    output.addProperty("accesstoken", accessToken);
                }

                resultCallback.onResult(output);
            }

            @Override
            public void onFailure(final int status, @Nullable final Tokens result) {
                final com.google.gson.JsonObject output = new com.google.gson.JsonObject();

                // The failure reply ignores status and result, so the page only sees code -1 with
                // an empty message.
                output.addProperty("code", -1);
                output.addProperty("message", "");

                resultCallback.onResult(output);
            }
        });
    }

    private void respondWithError(final Exception e, final ResultCallback resultCallback) {
        final com.google.gson.JsonObject errors = new com.google.gson.JsonObject();

        errors.addProperty("code", -1);
        // The InvalidParameterException raised for a bad type has no message, so message goes out
        // as JSON null in that case.
        errors.addProperty("message", e.getMessage());

        resultCallback.onResult(errors);
    }

    @Override
    public void handle(@NonNull final WebViewFragment webViewFragment, @NonNull final WebView webView, @NonNull final String apiName, @NonNull final Uri uri, @NonNull final ResultCallback resultCallback) {
        // The catch covers only what is thrown while respondWithToken is on the stack, not code
        // run later from the AccountModel callback.
        try {
            respondWithToken(uri, resultCallback);
        } catch (Exception e) {
            // Do not propagate the error outside
            respondWithError(e, resultCallback);
        }
    }
}
