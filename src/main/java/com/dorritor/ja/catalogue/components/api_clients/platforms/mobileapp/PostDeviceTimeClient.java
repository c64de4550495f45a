/*
 * Sends the device time with a POST to "device_time" under the EndpointUrls base URL. The reply is
 * read as a DeviceTimeStatusResult, whose body is a MobileAppApiStatus.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class PostDeviceTimeClient extends AbstractMobileAppClient<DeviceTimeStatusResult> {

    public PostDeviceTimeClient(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "device_time";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    /**
     * Returns true, the same value AbstractMobileAppClient gives, so this client keeps the setting
     * even if the base default changes.
     */
    @Override
    protected boolean isParseErrorJson() {
        return true;
    }
}
