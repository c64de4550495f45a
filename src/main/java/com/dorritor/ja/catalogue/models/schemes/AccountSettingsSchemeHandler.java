/*
 * Handles the account_settings host; every transition comes from UrlSchemeHandler unchanged.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class AccountSettingsSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public AccountSettingsSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://account_settings";
        Uri uri = Uri.parse(urlString);
        // Uri.getHost returns the part after the scheme, here "account_settings".
        return uri.getHost();
    }
}
