/*
 * GET request that reads from the chirashi service's normal path, typed to ChirashiResponse.
 * Unlike the catalog search clients, it adds no clientID parameter.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.chirashi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * チラシ読み出しAPI
 */
public class ReadChirashiClient extends ApiRequest<ChirashiResponse> {
    /**
     * コンストラクタ。
     *
     * @param c コンテキスト
     */
    public ReadChirashiClient(@NonNull Context c) {
        super(c);
    }


    @NonNull
    @Override
    protected String getEndpoint() {
        // Joins the cached chirashi_api_url start entry with the normal path each time it is
        // called.
        return MobileAppModel.getInstance().getCachedStart().get("chirashi_api_url") + "normal";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
