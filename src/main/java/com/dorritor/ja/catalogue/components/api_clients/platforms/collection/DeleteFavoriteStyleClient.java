/*
 * DELETE request that removes a favorite style through the collection service, declaring JSON
 * content and answered by CollectionApiStatus in DeleteFavoriteStyleResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * お気に入りを（スタイル）削除する API のクライアント。
 * */
public class DeleteFavoriteStyleClient extends ApiRequest<DeleteFavoriteStyleResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public DeleteFavoriteStyleClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Same styles path as CreateFavoriteStyleClient; the DELETE method below is the only
        // request-level difference between the two.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "styles";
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
