/*
 * Handles the catalog_tab host, with behavior taken from TabHostNameSchemeHandler.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class CatalogTabSchemeHandler extends TabHostNameSchemeHandler {

    public CatalogTabSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://catalog_tab";
        Uri uri = Uri.parse(urlString);
        // Uri.getHost yields "catalog_tab".
        return uri.getHost();
    }
}
