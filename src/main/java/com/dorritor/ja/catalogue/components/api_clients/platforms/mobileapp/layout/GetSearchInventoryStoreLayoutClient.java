/*
 * Fetches the store inventory search layout with a GET under the EndpointUrls base URL and returns
 * a GetSearchInventoryStoreLayoutResult. It does not override allowCache, so it supplies no cache
 * key.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetSearchInventoryStoreLayoutClient extends AbstractMobileAppClient<GetSearchInventoryStoreLayoutResult> {

    public GetSearchInventoryStoreLayoutClient(@NonNull Context context) {
        super(context);
    }

    /**
     * The appended path starts with a slash, unlike the other clients' paths, which begin directly
     * after the base URL.
     */
    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "/layout/search/inventory/store";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
