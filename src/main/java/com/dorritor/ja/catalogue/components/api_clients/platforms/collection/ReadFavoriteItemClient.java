/*
 * GET request listing favorite items from the collection service, typed to FavoriteItemsResponse.
 * It also tells the ApiRequest base whether the response may be cached, decided by the
 * is_first_request argument.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * お気に入りを（商品）一覧する API のクライアント。
 * */
public class ReadFavoriteItemClient extends ApiRequest<FavoriteItemsResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public ReadFavoriteItemClient(@NonNull Context c) {
        super(c);
    }

    /**
     * キャッシュの対象APIか否か
     * @return キャッシュの対象の場合は書き込み対象のキー値を、非対象の場合はnullを返す
     */
    @Override
    @Nullable
    public String allowCache() {
        // Example: is_first_request "true", or any text other than "false", gives the key item;
        // "false" or a missing argument gives null. The match is case-sensitive, so "False" is
        // still cached.
        Param isFirst = findArgument("is_first_request");
        if (isFirst != null && !isFirst.getValue().equals("false")) {
            //is_first_requestが"false"でない場合のみ、キャッシュの対象
            return "item";
        }

        return null;
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "item";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
