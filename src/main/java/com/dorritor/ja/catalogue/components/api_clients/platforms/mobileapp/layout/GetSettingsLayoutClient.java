/*
 * Fetches the settings layout with a GET to "layout/settings" under the EndpointUrls base URL. It
 * returns a GetSettingsLayoutResult and offers a fixed cache key for it.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetSettingsLayoutClient extends AbstractMobileAppClient<GetSettingsLayoutResult> {

    public GetSettingsLayoutClient(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the fixed key "layout-settings", which is separate from the "layout-account" key
     * used for the account settings layout. Request parameters do not affect it.
     */
    @Nullable
    @Override
    public String allowCache() {
        return "layout-settings";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/settings";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
