/*
 * Fetches the side layout with a GET to "layout/side" under the EndpointUrls base URL. It returns
 * a GetSideLayoutResult and offers a fixed cache key.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetSideLayoutClient extends AbstractMobileAppClient<GetSideLayoutResult> {

    public GetSideLayoutClient(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the fixed key "layout-side", so every side-layout request uses one cache key
     * whatever parameters it carries.
     */
    @Nullable
    @Override
    public String allowCache() {
        return "layout-side";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/side";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
