/*
 * Sends a PUT to message/setting under the EndpointUrls base URL, with results typed as
 * UpdateNotificationSettingResponse, which wraps the same NotificationSettings model the read
 * client uses.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class UpdateNotificationSettingClient extends ApiRequest<UpdateNotificationSettingResponse> {

    public UpdateNotificationSettingClient (@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "message/setting";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        // PUT is all that sets this apart from ReadNotificationSettingClient, which sends a GET to
        // the same path.
        return RequestMethod.PUT;
    }

}
