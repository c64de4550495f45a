/*
 * GET request for the collection summary, typed to SummaryResponse with a Summary payload. Unlike
 * the favorite list clients, it does not override allowCache.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.collection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * サマリを一覧する API のクライアント。
 * */
public class ReadSummaryClient extends ApiRequest<SummaryResponse> {

    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public ReadSummaryClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Built on every call from the cached collection_api_url start entry plus the summary
        // path.
        return MobileAppModel.getInstance().getCachedStart().get("collection_api_url") + "summary";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
