/*
 * Fetches the start data with a GET to "start" under the EndpointUrls base URL. The reply is a
 * StartResult, which fills the Start body's parameters map from the first entry of the "results"
 * array.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Mobile App API. [ Start ].
 */
public class StartClient extends AbstractMobileAppClient<StartResult> {

    public StartClient(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the fixed key "start", so every start request shares one cache key whatever its
     * parameters are.
     */
    @Nullable
    @Override
    public String allowCache() {
        return "start";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "start";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
