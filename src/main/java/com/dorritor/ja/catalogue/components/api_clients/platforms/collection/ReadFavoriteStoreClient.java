/*
 * GET request listing favorite stores from the collection service, typed to
 * FavoriteStoresResponse. It also tells the ApiRequest base whether the response may be cached,
 * decided by the is_first_request argument.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * お気に入りを（店舗）一覧する API のクライアント。
 * */
public class ReadFavoriteStoreClient extends ApiRequest<FavoriteStoresResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public ReadFavoriteStoreClient(@NonNull Context c) {
        super(c);
    }

    /**
     * キャッシュの対象APIか否か
     * @return キャッシュの対象の場合は書き込み対象のキー値を、非対象の場合はnullを返す
     */
    @Override
    @Nullable
    public String allowCache() {
        // Example: is_first_request "true" gives the key store, matching the endpoint's last
        // segment; "false" or a missing argument gives null. The match is case-sensitive, so
        // "False" still caches.
        Param isFirst = findArgument("is_first_request");
        if (isFirst != null && !isFirst.getValue().equals("false")) {
            //is_first_requestが"false"でない場合のみ、キャッシュの対象
            return "store";
        }

        return null;
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "store";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
