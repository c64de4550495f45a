/*
 * Sends a PUT to the mobileauth/login_hash path under the EndpointUrls base URL, with results
 * typed as LoginHashResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class RegisterLoginHashClient extends ApiRequest<LoginHashResponse> {

    public RegisterLoginHashClient (@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "mobileauth/login_hash";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        // PUT here, while TakeChannelUidClient sends a POST to the sibling mobileauth/channeluid
        // path.
        return RequestMethod.PUT;
    }

}
