package com.dorritor.ja.catalogue.components.api_clients.platforms.story;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.Param;

/**
 * Loads one page of story topics; the page number is a path parameter and each page is cached
 * under its own key.
 */
public class ReadTopicsClient extends ApiRequest<ReadTopicsResult> {

    public ReadTopicsClient(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public String allowCache() {
        // The first page parameter sets the key, so page 2 is cached as "topics-2".
        for (Param param : getApiParameters()) {
            if (param.getName().equals("page")) {
                return "topics-" + param.getValue();
            }
        }
        // With no page parameter the response is not cached at all.
        return null;
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "story/topics/{page}";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
