/*
 * GET request for catalog search suggestions, typed to a SuggestResponse array of Suggest, adding
 * a clientID query parameter taken from AppConfig.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class GetSuggestClient extends ApiRequest<SuggestResponse> {
    public GetSuggestClient(@NonNull Context c) {
        super(c);
    }

    @Override
    @NonNull
    protected ArrayParam getClientIdQuery() {
        return new ArrayParam(
                "clientID",
                AppConfig.CLIENT_ID
        );
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        // The base URL is read from the cached start data on each call; the {text} segment stays a
        // literal placeholder in the returned path.
        return MobileAppModel.getInstance().getCachedStart().get("catalog_search_api_url") + "search/suggest/{text}";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
