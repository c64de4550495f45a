/*
 * Handles the account_delete host; every transition comes from UrlSchemeHandler unchanged.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class AccountSettingsDeleteSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public AccountSettingsDeleteSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://account_delete";
        Uri uri = Uri.parse(urlString);
        // Uri.getHost returns the part after the scheme, here "account_delete".
        return uri.getHost();
    }
}
