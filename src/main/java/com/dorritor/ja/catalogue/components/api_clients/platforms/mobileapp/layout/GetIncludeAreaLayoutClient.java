/*
 * Fetches the include-area layout with a GET to "include_area" under the EndpointUrls base URL and
 * returns a GetIncludeAreaLayoutResult. The cache key depends on the request's "store_no"
 * parameter, so each store gets its own cache key.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.AbstractMobileAppClient;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.Param;

public class GetIncludeAreaLayoutClient extends AbstractMobileAppClient<GetIncludeAreaLayoutResult> {

    public GetIncludeAreaLayoutClient(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public String allowCache() {
        // Scans the API parameters and stops at the first one named "store_no", so a later
        // duplicate is ignored. If no parameter has that name, or its value is null, store_no
        // stays null.
        String store_no = null;
        for (Param param : getApiParameters()) {
            if (param.getName().equals("store_no")) {
                store_no = param.getValue();
                break;
            }
        }
        // For example, store_no "12" gives the key "include_area-store_no-12_v2", while a missing
        // or null store_no gives "include_area_v2".
        return store_no != null ? "include_area-store_no-" + store_no + "_v2" : "include_area_v2";
    }

    @Override
    protected @NonNull
    String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "include_area";
    }

    @Override
    public @NonNull
    ApiRequest.RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
