/*
 * Describes a GET request to the store detail endpoint, built from the context's base URL plus
 * "store/detail". It does not override allowCache.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.store;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Loads the details of one store.
 */
public class ReadStoreClient extends ApiRequest<ReadStoreResult> {

    public ReadStoreClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "store/detail";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
