/*
 * Handles the favorite_store host; transitions use UrlSchemeHandler unchanged.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class FavoriteStoreSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public FavoriteStoreSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://favorite_store";
        Uri uri = Uri.parse(urlString);
        // Uri.getHost returns the part after the scheme, here "favorite_store".
        return uri.getHost();
    }
}
