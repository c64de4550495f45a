package com.dorritor.ja.catalogue.components.api_clients.platforms.store_news;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.Param;

/**
 * Loads one page of news for a list of stores; the first page is cached per store list.
 */
public class ReadStoreNewsClient extends ApiRequest<ReadStoreNewsResult> {

    public ReadStoreNewsClient(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public String allowCache() {
        // A last_id parameter marks a follow-on page, which must not overwrite the cached first
        // page.
        if (containsParameter("last_id")) {
            return null;
        }
        // Without a store_no parameter the key is just "store_news-", one entry shared by every
        // such request.
        String store_no = "";
        for (Param param : getApiParameters()) {
            // Only the first store_no counts, and later parameters with the same name are ignored.
            if (param.getName().equals("store_no")) {
                store_no = param.getValue();
                break;
            }
        }
        // Each store list gets its own entry, for example "store_news-12,34".
        return "store_news-" + store_no;
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        return EndpointUrls.buildEndpointUrl(getContext()) + "store_news/list";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
