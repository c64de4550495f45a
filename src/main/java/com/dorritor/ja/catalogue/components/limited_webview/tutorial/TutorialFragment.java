/*
 * Web page fragment for the tutorial_url entry of the cached start data, titled by that URL's
 * uqapp_title query parameter.
 */
package com.dorritor.ja.catalogue.components.limited_webview.tutorial;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * Fragment for tutorial web screen.
 *
 */
public class TutorialFragment extends WebViewFragment {

    public TutorialFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", MobileAppModel.getInstance().getCachedStart().get("tutorial_url"));
        setArguments(bundle);
    }

    @Nullable
    @Override
    public String getTitle() {
        // The title reads the cache again rather than the arguments, and returns null when the
        // cache has no tutorial URL. For example, a URL with ?uqapp_title=Guide gives "Guide".
        String url = MobileAppModel.getInstance().getCachedStart().get("tutorial_url");
        if (url == null) {
            return null;
        }

        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("uqapp_title");
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "tutorial";
    }
}
