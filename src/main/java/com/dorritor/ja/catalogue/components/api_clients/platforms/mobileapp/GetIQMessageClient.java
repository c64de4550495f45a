/*
 * Fetches IQ messages with a GET to "iq_message" under the EndpointUrls base URL and returns an
 * IQMessagesResult. It does not override allowCache, so it gives no cache key of its own.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetIQMessageClient extends AbstractMobileAppClient<IQMessagesResult> {

    public GetIQMessageClient(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "iq_message";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
