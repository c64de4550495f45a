/*
 * Fetches the message list with a GET to message/list, with results typed as MessageListResponse.
 * It decides on each call of allowCache whether to return the key message-list or null, based on a
 * flag and the request's parameters.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.message;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class ReadMessageListClient extends ApiRequest<MessageListResponse> {

    /**
     * Defaults to true and is read on every allowCache call, so a change made through
     * setIsCacheAble shows up on the next call.
     */
    private boolean mIsCacheAble = true;

    public ReadMessageListClient(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public String allowCache() {
        // Both conditions must hold. A fresh client with no since_message_id parameter returns
        // message-list, while adding that parameter or calling setIsCacheAble(false) makes it
        // return null.
        if (mIsCacheAble && !containsParameter("since_message_id")) {
            return "message-list";
        }

        return null;
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "message/list";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    public void setIsCacheAble(boolean isCacheAble) {
        this.mIsCacheAble = isCacheAble;
    }
}
