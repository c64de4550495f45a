/*
 * Fetches dialog messages with a GET to "dialog_message", appended to the context-dependent base
 * URL from EndpointUrls, and returns a DialogMessageResult. Unlike the cached clients, it does not
 * override allowCache, so it supplies no cache key of its own.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetDialogMessageClient extends AbstractMobileAppClient<DialogMessageResult> {

    public GetDialogMessageClient(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "dialog_message";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
