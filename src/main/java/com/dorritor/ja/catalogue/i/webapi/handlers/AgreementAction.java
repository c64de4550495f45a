/*
 * Completes the agreement step when the hosting CatalogueBaseActivity's message view holds the
 * AgreementFragment: it either closes the activity or swaps in the login screen, then records
 * agreement.shown as true. That path sends no reply to the page, while any other state replies
 * {"status":400}.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.components.limited_webview.agreement.AgreementFragment;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginActivity;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginFragment;

public class AgreementAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment webViewFragment, @NonNull WebView webView, @NonNull String apiName, @NonNull Uri uri, @NonNull ResultCallback resultCallback) {
        final Context context = webViewFragment.getContext();
        final AppPreferences prefs = new AppPreferences(context);

        final Activity activity = webViewFragment.getActivity();
        if (activity instanceof CatalogueBaseActivity) {
            final CatalogueBaseActivity baseActivity = (CatalogueBaseActivity)activity;

            // The fragment is looked up by its class name as tag, so this path runs only while the
            // agreement screen is present.
            if (baseActivity.getMessageView().findFragmentByTag(AgreementFragment.class.getName()) instanceof AgreementFragment) {
                final String linkage = prefs.getLinkageId();
                // With a stored linkage id and the login already shown, the activity just
                // finishes; otherwise the login fragment replaces the agreement in the content
                // container.
                if (linkage != null && LoginActivity.isLoginShown(context)) {
                    activity.finish();
                }
                else {
                    // Swap message fragment to login
                    baseActivity.getMessageView().showFragment(baseActivity.getContentContainerId(), new LoginFragment());
                }
                // Update prefs for the agreement
                prefs.edit().putBoolean("agreement.shown", true).apply();
                // Returns without calling resultCallback, so the page gets no reply on success.
                return;
            }
        }

        final com.google.gson.JsonObject errorResponse = new com.google.gson.JsonObject();
        errorResponse.addProperty("status", 400);
        resultCallback.onResult(errorResponse);
    }
}
