package com.dorritor.ja.catalogue.components.api_clients.platforms.order;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Loads one page of the order history, cached only for the first page.
 */
public class ReadOrderHistoryClient extends ApiRequest<ReadOrderHistoryResult> {

    public ReadOrderHistoryClient(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public String allowCache() {
        // A start parameter marks a follow-on page, which must not overwrite the cached first
        // page.
        if (!containsParameter("start")) {
            return "order-history";
        }

        // Null turns caching off, so every page after the first is fetched fresh each time.
        return null;
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        // This path is shared with DeleteOrderHistoryClient, and the GET method is what makes it a
        // read.
        return EndpointUrls.buildEndpointUrl(getContext()) + "order/history";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
