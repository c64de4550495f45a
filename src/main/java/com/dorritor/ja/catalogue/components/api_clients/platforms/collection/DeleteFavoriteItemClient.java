/*
 * DELETE request that removes a favorite item through the collection service, declaring JSON
 * content and answered by CollectionApiStatus in DeleteFavoriteItemResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * お気に入りを（商品）削除する API のクライアント。
 * */
public class DeleteFavoriteItemClient extends ApiRequest<DeleteFavoriteItemResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public DeleteFavoriteItemClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Same items path as CreateFavoriteItemClient; the DELETE method below is the only
        // request-level difference between the two.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "items";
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
