/*
 * Web page fragment that loads the agreement_url entry of the cached start data and reports
 * "agreement" as its screen name.
 */
package com.dorritor.ja.catalogue.components.limited_webview.agreement;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * Fragment for agreement web screen.
 *
 */
public class AgreementFragment extends WebViewFragment {

    public AgreementFragment() {
        Bundle bundle = new Bundle();
        // Read when the fragment is constructed, so it uses whatever the cache holds at that
        // moment.
        bundle.putString("url", MobileAppModel.getInstance().getCachedStart().get("agreement_url"));
        setArguments(bundle);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "agreement";
    }
}
