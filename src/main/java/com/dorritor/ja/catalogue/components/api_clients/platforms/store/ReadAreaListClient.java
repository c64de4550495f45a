/*
 * Describes a GET request to the area list endpoint, built from the context's base URL plus
 * "store/area_list".
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.store;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Loads the areas that have stores; the response is cached under the fixed key "area-list".
 */
public class ReadAreaListClient extends ApiRequest<ReadAreaListResult> {

    public ReadAreaListClient(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public String allowCache() {
        // The key takes in no parameters, so requests with different parameters all use this one
        // key.
        return "area-list";
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "store/area_list";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
