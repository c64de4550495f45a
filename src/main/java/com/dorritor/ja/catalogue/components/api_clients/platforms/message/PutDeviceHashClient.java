/*
 * Sends a PUT to the message/device_hash path under the EndpointUrls base URL, with results typed
 * as DeviceHashResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class PutDeviceHashClient extends ApiRequest<DeviceHashResponse> {

    public PutDeviceHashClient (@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "message/device_hash";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        // PUT here, while PostDeviceInfoClient sends a POST to the sibling device_info path.
        return RequestMethod.PUT;
    }

}
