/*
 * Builds the base mobile-app API URL by appending the endpoint resource, the configured API
 * version, a fixed "uq" segment and the lowercased country code. A slash follows each part except
 * the endpoint, so a country of "UK" ends the URL with "/uq/uk/".
 */
package com.dorritor.ja.catalogue;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;

public class EndpointUrls {

    private static String countryCode() {
        return CatalogueConfig.getInstance().getCountry();
    }

    @NonNull
    public static String buildEndpointUrl(Context context) {
        return new StringBuilder()
                .append(context.getResources().getString(R.string.endpoint_mobileapp))
                .append(apiVersion())
                .append("/")
                .append("uq")
                .append("/")
                .append(lowerCountryCode())
                .append("/")
                .toString();
    }

    private static String lowerCountryCode() {
        // toLowerCase without arguments uses the default locale's rules.
        return countryCode().toLowerCase();
    }

    private static String apiVersion() {
        return CatalogueConfig.getInstance().apiVersion();
    }

}
