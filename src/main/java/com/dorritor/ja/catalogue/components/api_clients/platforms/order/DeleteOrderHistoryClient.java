/*
 * Describes a DELETE request to the order history endpoint, built from the context's base URL plus
 * "order/history". Its result type parses the response body as OrderHistories.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.order;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Deletes the whole order history.
 */
public class DeleteOrderHistoryClient extends ApiRequest<DeleteOrderHistoryResult> {

    public DeleteOrderHistoryClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "order/history";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.DELETE;
    }
}
