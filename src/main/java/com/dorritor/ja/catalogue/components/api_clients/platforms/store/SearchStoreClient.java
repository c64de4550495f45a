/*
 * Describes a GET request to the store search endpoint, built from the context's base URL plus
 * "store/search". It does not override allowCache.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.store;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Searches stores by position, keyword, area and facilities.
 */
public class SearchStoreClient extends ApiRequest<SearchStoreResult> {

    public SearchStoreClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "store/search";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
