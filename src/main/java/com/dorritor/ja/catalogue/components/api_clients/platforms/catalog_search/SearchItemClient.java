/*
 * GET request for catalog item search, typed to SearchItemResponse wrapping SearchedItems. Only
 * this client and the suggest client in this package set add a clientID query parameter.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class SearchItemClient extends ApiRequest<SearchItemResponse> {
    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public SearchItemClient(@NonNull Context c) {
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
        // Resolved on every call from the catalog_search_api_url entry of the cached start data,
        // with the fixed search/item path appended.
        return MobileAppModel.getInstance().getCachedStart().get("catalog_search_api_url") + "search/item";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
