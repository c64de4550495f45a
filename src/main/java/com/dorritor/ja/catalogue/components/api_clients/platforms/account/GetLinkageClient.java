/*
 * Sends a GET to the built base URL plus "identity/linkage". Queries set on it are left out of
 * getEndpoint and appear only in getEndpointPathWithQueryString.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;

public class GetLinkageClient extends AccountApiClient<GetLinkageResponse> {
    public GetLinkageClient(@NonNull Context context) {
        super(context);
    }
    @NonNull
    @Override
    public String getEndpoint() {
        // Returns the bare URL, so no query string is appended here.
        return getEndpointWithoutQueryString();
    }

    @NonNull
    @Override
    protected String getEndpointWithoutQueryString() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "identity/linkage";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

}
