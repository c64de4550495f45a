/*
 * Sends a POST to the message/device_info path under the EndpointUrls base URL, with results typed
 * as DeviceInfoResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class PostDeviceInfoClient extends ApiRequest<DeviceInfoResponse> {

    public PostDeviceInfoClient (@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "message/device_info";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        // POST here, while PutDeviceHashClient sends a PUT to the sibling device_hash path, and
        // both results carry MessageApiStatus.
        return RequestMethod.POST;
    }

}
