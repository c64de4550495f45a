/*
 * POST request that adds a favorite store through the collection service, declaring JSON content
 * and answered by a CollectionApiStatus inside CreateFavoriteStoreResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * お気に入りを（店舗）追加する API のクライアント。
 * */
public class CreateFavoriteStoreClient extends ApiRequest<CreateFavoriteStoreResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public CreateFavoriteStoreClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Same stores path and content type as DeleteFavoriteStoreClient, so only the POST method
        // below tells this request apart from the delete.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "stores";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @NonNull
    @Override
    public RequestContentType getRequestContentType() {
        return RequestContentType.JSON;
    }
}
