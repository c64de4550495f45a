/*
 * Fetches the item search layout with a GET to "layout/search/item" under the EndpointUrls base
 * URL and returns a GetSearchItemLayoutResult. Only requests without a usable "type" parameter get
 * a cache key, so typed requests are not stored under the shared key.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.Param;

public class GetSearchItemLayoutClient extends AbstractMobileAppClient<GetSearchItemLayoutResult> {

    public GetSearchItemLayoutClient(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public String allowCache() {
        // Takes the value of the first parameter named "type" and stops there, so a later
        // duplicate does not count.
        String type = null;
        for (Param param : getApiParameters()) {
            if (param.getName().equals("type")) {
                type = param.getValue();
                break;
            }
        }

        // TextUtils.isEmpty is true both when no "type" parameter was found (null) and when its
        // value is "". In both cases the shared key "layout-search-item" is used, while a value
        // such as "new" makes the method return null instead of a key.
        if (TextUtils.isEmpty(type)) {
            return "layout-search-item";
        } else {
            return null;
        }
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "layout/search/item";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
