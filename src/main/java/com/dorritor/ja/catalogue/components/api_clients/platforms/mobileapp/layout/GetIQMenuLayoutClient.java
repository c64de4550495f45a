/*
 * Fetches the IQ menu layout with a GET to "layout/iq/menu" under the EndpointUrls base URL. It
 * returns a GetIQMenuLayoutResult under a fixed cache key.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetIQMenuLayoutClient extends AbstractMobileAppClient<GetIQMenuLayoutResult> {

    public GetIQMenuLayoutClient(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the fixed key "layout-iq_menu". The key uses an underscore where the path has a
     * slash, and it does not depend on request parameters.
     */
    @Nullable
    @Override
    public String allowCache() {
        return "layout-iq_menu";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/iq/menu";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
