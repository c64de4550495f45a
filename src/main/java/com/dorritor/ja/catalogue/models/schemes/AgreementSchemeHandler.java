/*
 * Handles the agreement host, passing a URI to the base transition only when isValidDomain accepts
 * it.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class AgreementSchemeHandler extends UrlSchemeHandler {

    public AgreementSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://agreement";
        Uri uri = Uri.parse(urlString);
        return uri.getHost();
    }

    @Override
    public void transition(@NonNull Uri uri) {
        // A URI that fails isValidDomain is dropped silently and no screen change happens.
        if (!isValidDomain(uri)) {
            return;
        }
        super.transition(uri);
    }

}
