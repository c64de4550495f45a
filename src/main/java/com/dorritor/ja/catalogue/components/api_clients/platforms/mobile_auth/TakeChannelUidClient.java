/*
 * Sends a POST to the mobileauth/channeluid path under the EndpointUrls base URL, with results
 * typed as ChannelUidResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class TakeChannelUidClient extends ApiRequest<ChannelUidResponse> {

    public TakeChannelUidClient (@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "mobileauth/channeluid";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        // POST here, while RegisterLoginHashClient sends a PUT to the sibling
        // mobileauth/login_hash path.
        return RequestMethod.POST;
    }
}
