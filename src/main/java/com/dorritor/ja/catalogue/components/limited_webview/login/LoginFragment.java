/*
 * Web page fragment for the start_linkage_url entry of the cached start data, whose title comes
 * from that URL's uqapp_title query parameter.
 */
package com.dorritor.ja.catalogue.components.limited_webview.login;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * ログイン画面へ連結するFragment
 *
 */
public class LoginFragment extends WebViewFragment {

    public LoginFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", MobileAppModel.getInstance().getCachedStart().get("start_linkage_url"));
        setArguments(bundle);
    }

    @Nullable
    @Override
    public String getTitle() {
        // Reads the URL from the arguments set in the constructor. For example, a URL ending in
        // ?uqapp_title=Sign%20in gives "Sign in", and a URL without the parameter gives null.
        Uri uri = Uri.parse(getArguments().getString("url"));
        String uqTitle = uri.getQueryParameter("uqapp_title");
        if (uqTitle == null) {
            return null;
        }else {
            return uqTitle;
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "tutorial";
    }
}
