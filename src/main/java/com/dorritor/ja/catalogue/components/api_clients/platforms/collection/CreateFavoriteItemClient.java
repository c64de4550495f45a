/*
 * POST request that adds a favorite item through the collection service, declaring JSON content
 * and typed to CreateFavoriteItemResponse, whose payload is a CollectionApiStatus.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * お気に入りを（商品）追加する API のクライアント。
 * */
public class CreateFavoriteItemClient extends ApiRequest<CreateFavoriteItemResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public CreateFavoriteItemClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Shares the items path with DeleteFavoriteItemClient, so the method set below is the only
        // request-level difference between the two.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "items";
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
