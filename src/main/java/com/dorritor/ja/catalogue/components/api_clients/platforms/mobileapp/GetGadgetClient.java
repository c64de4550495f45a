/*
 * Fetches gadget data with a GET to "gadget" under the EndpointUrls base URL and returns a
 * GadgetResult.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Mobile App API [ Gadget ] ( GET )
 */
public class GetGadgetClient extends AbstractMobileAppClient<GadgetResult> {

    public GetGadgetClient(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the fixed key "gadget", so every request from this client uses the same cache key;
     * the key does not depend on any request parameter.
     */
    @Nullable
    @Override
    public String allowCache() {
        return "gadget";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "gadget";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
