/*
 * Describes a GET request for the store layout, sent to the base URL built from the context plus
 * "layout/store", and gives it one constant cache key.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Client for the store layout; its response is cached under the fixed key "layout-store".
 */
public class GetStoreLayoutClient extends AbstractMobileAppClient<GetStoreLayoutResult> {

    public GetStoreLayoutClient(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public String allowCache() {
        // The key takes in no parameters, so every request from this client uses the same key.
        return "layout-store";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/store";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
