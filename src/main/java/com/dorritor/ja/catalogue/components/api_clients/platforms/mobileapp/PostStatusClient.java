/*
 * Sends a status POST to "status" under the EndpointUrls base URL and reads the reply as a
 * PostStatusResult, which holds a MobileAppApiStatus body.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Mobile App API. [ post status api ].
 */
public class PostStatusClient extends AbstractMobileAppClient<PostStatusResult> {

    public PostStatusClient(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "status";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    /**
     * Returns true, the same value the base class returns, so the setting stays fixed for this
     * client whatever the base does.
     */
    @Override
    protected boolean isParseErrorJson() {
        return true;
    }
}
