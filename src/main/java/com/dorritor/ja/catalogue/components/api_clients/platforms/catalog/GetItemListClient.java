/*
 * Catalog request that GETs the built base URL plus "catalog/item/list", extending ApiRequest
 * directly rather than the account base, so it has no setQueries helper. It supplies a clientID
 * parameter valued with AppConfig.userAgent.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ArrayParam;

public class GetItemListClient extends ApiRequest<ItemListResponse> {

    public GetItemListClient(@NonNull Context context) {
        super(context);
    }
    @NonNull
    @Override
    protected ArrayParam getClientIdQuery() {
        // Each call builds a new parameter whose value is AppConfig.userAgent as read at that
        // moment.
        return new ArrayParam("clientID", AppConfig.userAgent);
    }
    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "catalog/item/list";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
