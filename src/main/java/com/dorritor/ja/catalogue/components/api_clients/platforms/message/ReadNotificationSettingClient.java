/*
 * Reads notification settings with a GET to message/setting under the EndpointUrls base URL, with
 * results typed as NotificationSettingsResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class ReadNotificationSettingClient extends ApiRequest<NotificationSettingsResponse> {

    public ReadNotificationSettingClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        // Same path as UpdateNotificationSettingClient; only the request method differs.
        return EndpointUrls.buildEndpointUrl(getContext()) + "message/setting";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Nullable
    @Override
    public String allowCache() {
        // Returns the fixed non-null string setting whatever the parameters are, unlike
        // ReadMessageListClient's conditional key.
        return "setting";
    }

}
