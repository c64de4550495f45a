/*
 * Sends a POST to "welcome" under the EndpointUrls base URL and reads the reply as a
 * PostWelcomeResult, whose body is a MobileAppApiStatus. It does not override allowCache or the
 * error-JSON setting, so both base defaults apply.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

/**
 * Mobile App API. [ post welcome api ].
 */
public class PostWelcomeClient extends AbstractMobileAppClient<PostWelcomeResult> {

    public PostWelcomeClient(@NonNull Context context) {
        super(context);
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "welcome";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }
}
