/*
 * GETs "taxonomy/search" under the catalog API URL held in MobileAppModel's cached start data, not
 * under the EndpointUrls base used by the other catalog clients, and sends the same clientID
 * parameter. It also names a cache key through allowCache.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class ReadTaxonomyClient extends ApiRequest<TaxonomyResponse> {

    public ReadTaxonomyClient(@NonNull Context context) {
        super(context);
    }
    @NonNull
    @Override
    protected ArrayParam getClientIdQuery() {
        return new ArrayParam("clientID", AppConfig.userAgent);
    }
    @NonNull
    @Override
    protected String getEndpoint() {
        // The cached start data must already hold "catalog_api_url" when this runs, since the URL
        // is looked up again on every call.
        return MobileAppModel.getInstance().getCachedStart().get("catalog_api_url") + "taxonomy/search";
    }

    @Nullable
    @Override
    public String allowCache() {
        // A fixed key, the same for every instance of this client.
        return "taxonomy-search";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
