/*
 * POST request that records a search term with the collection service, answered by a
 * CollectionApiStatus inside CreateSearchTermResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * 検索ワードを追加する API のクライアント。
 * */
public class CreateSearchTermClient extends ApiRequest<CreateSearchTermResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public CreateSearchTermClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // The path ends in a literal {q} placeholder for the term. Unlike the favorite add
        // clients, this class leaves the content type at the base default.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "searchTerm/{q}";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }
}
