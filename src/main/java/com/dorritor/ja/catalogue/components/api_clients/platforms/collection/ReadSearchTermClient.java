/*
 * GET request listing saved search terms from the collection service, typed to SearchTermsResponse
 * with a SearchTerms payload. It adds no cache key and no clientID override.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * 検索ワードを一覧する API のクライアント。
 * */
public class ReadSearchTermClient extends ApiRequest<SearchTermsResponse> {
    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public ReadSearchTermClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Shares the searchTerm path with DeleteSearchTermClient, differing only in method.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "searchTerm";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
