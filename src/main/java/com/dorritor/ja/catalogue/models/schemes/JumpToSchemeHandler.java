package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class JumpToSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public JumpToSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://jump_to";
        Uri uri = Uri.parse(urlString);
        return uri.getHost();
    }

    @Override
    public void transition(@NonNull Uri uri) {
        TransitionManager transitionManager = getTransitionManager();

        if (transitionManager == null) {
            return;
        }
        // パラメータから URL を取り出す
        String urlString = uri.getQueryParameter("url");
        if (urlString == null) {
            return;
        }
        if (urlString.startsWith("catalogapp://web")) {
            // If closeWithScheme returns true for the outer URI, routing stops here. Otherwise the
            // inner URL is rebuilt by SchemeUrlBuilder and passed to routeUri.
            if (transitionManager.closeWithScheme(uri)) {
                return;
            }

            SchemeUrlBuilder schemeUrlBuilder = new SchemeUrlBuilder(urlString);
            Uri newUri = schemeUrlBuilder.build();
            transitionManager.routeUri(newUri);

        }
    }
}
