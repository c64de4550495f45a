/*
 * DELETE request that removes search terms through the collection service, answered by
 * CollectionApiStatus in DeleteSearchTermResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * 検索ワードを削除する API のクライアント。
 * */
public class DeleteSearchTermClient extends ApiRequest<DeleteSearchTermResponse> {
    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public DeleteSearchTermClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Unlike the create client's searchTerm/{q}, this path has no placeholder and matches the
        // read client's searchTerm path, with DELETE as the method.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "searchTerm";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.DELETE;
    }
}
