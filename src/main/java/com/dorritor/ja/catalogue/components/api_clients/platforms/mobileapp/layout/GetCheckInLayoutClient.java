/*
 * Fetches the check-in layout with a GET to "layout/checkin" under the EndpointUrls base URL and
 * returns a GetCheckInLayoutResult. Unlike the other layout clients that override allowCache, this
 * one gives no cache key of its own.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Mobile App API. [ Get checkin layout ].
 */
public class GetCheckInLayoutClient extends AbstractMobileAppClient<GetCheckInLayoutResult> {

    public GetCheckInLayoutClient(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/checkin";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
