/*
 * Fetches the inventory search layout with a GET to "layout/search/inventory" under the
 * EndpointUrls base URL. It returns a GetSearchInventoryLayoutResult and does not override
 * allowCache, so it gives no cache key of its own.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetSearchInventoryLayoutClient extends AbstractMobileAppClient<GetSearchInventoryLayoutResult> {

    public GetSearchInventoryLayoutClient(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/search/inventory";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
