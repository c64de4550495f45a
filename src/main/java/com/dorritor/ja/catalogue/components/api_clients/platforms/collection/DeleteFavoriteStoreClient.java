/*
 * DELETE request that removes a favorite store through the collection service, declaring JSON
 * content and answered by CollectionApiStatus in DeleteFavoriteStoreResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * お気に入りを（店舗）削除する API のクライアント。
 * */
public class DeleteFavoriteStoreClient extends ApiRequest<DeleteFavoriteStoreResponse> {
    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public DeleteFavoriteStoreClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Same stores path as CreateFavoriteStoreClient; the DELETE method below is the only
        // request-level difference between the two.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "stores";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.DELETE;
    }

    @NonNull
    @Override
    public RequestContentType getRequestContentType() {
        return RequestContentType.JSON;
    }
}
