/*
 * Sends a GET for one message's transition under the EndpointUrls base URL, with results typed as
 * MessageTransitionResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetMessageTransitionClient extends ApiRequest<MessageTransitionResponse> {

    public GetMessageTransitionClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        // The {message_id} placeholder is left in the returned string as literal text.
        return EndpointUrls.buildEndpointUrl(getContext()) + "message/transition/{message_id}";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    /**
     * Returns true. No other client in this document overrides this hook, so this templated path
     * is the only one that switches it on.
     */
    @Override
    protected boolean enableBuildUrl() {
        return true;
    }
}
