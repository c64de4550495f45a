/*
 * Handles the member host, with behavior taken from TabHostNameSchemeHandler.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class MemberSchemeHandler extends TabHostNameSchemeHandler {

    public MemberSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://member";
        Uri uri = Uri.parse(urlString);
        // Uri.getHost yields "member".
        return uri.getHost();
    }
}
