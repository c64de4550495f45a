/*
 * Fetches the account settings layout with a GET to "layout/account" under the EndpointUrls base
 * URL. It returns a GetAccountSettingsLayoutResult and offers a fixed cache key for the reply.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetAccountSettingsLayoutClient extends AbstractMobileAppClient<GetAccountSettingsLayoutResult> {

    public GetAccountSettingsLayoutClient(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the fixed key "layout-account". It ignores request parameters, so every call from
     * this client maps to the same cache key.
     */
    @Nullable
    @Override
    public String allowCache() {
        return "layout-account";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/account";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
