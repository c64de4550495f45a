/*
 * Sends catalog-search requests for text suggestions and item searches. Each call builds a new
 * client and attaches a listener that routes failure to handleError and success to handleSucceed
 * with the caller's callback, then executes the client. Suggestions use the search locale from
 * CatalogueConfig. Item-search parameters come entirely from SearchParams.
 */
package com.dorritor.ja.catalogue.models.api.catalog_search;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search.GetSuggestClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search.SearchItemClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search.SearchItemResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog_search.SuggestResponse;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.NumberParam;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.SingletonParam;

import java.util.List;

public class CatalogSearchModel extends ApiRequestHandler {

    @NonNull
    public static CatalogSearchModel getInstance() {
        return MainApplication.getInstance().getSingleton(CatalogSearchModel.class);
    }

    private CatalogSearchModel() {

    }

    /**
     * @param count Responsible for suggestion size. If -1 then default size.
     */
    public void getSuggest(@NonNull String text, int count, @NonNull final ResponseCallback<Suggest[]> callback) {
        final GetSuggestClient client = new GetSuggestClient(getContext());

        client.addListener(new Listener<SuggestResponse>() {
            @Override
            public void onFailure(@NonNull SuggestResponse apiResponse) {
                handleError(client, apiResponse, callback);
            }

            @Override
            public void onSuccess(@NonNull SuggestResponse apiResponse) {
                handleSucceed(client, apiResponse, callback);
            }
        });

        // Uses catalogueSearchLocale, a separate setting from the catalogueLocale that
        // CatalogModel reads.
        String locale = CatalogueConfig.getInstance().catalogueSearchLocale();
        client.execute(
                new ArrayParam("locale", locale),
                new NumberParam("text", text),
                (count >= 1 && count <= 50) ? new ArrayParam("count", count) : SingletonParam.getInstance()
        );
    }

    /**
     * API call it with default count.
     */
    public void getSuggest(@NonNull String text, @NonNull final ResponseCallback<Suggest[]> callback) {
        // Passes -1, which fails the 1 to 50 check, so no count parameter is sent.
        getSuggest(text, -1, callback);
    }

    public void searchItem(@NonNull SearchParams searchParams, @NonNull final ResponseCallback<SearchedItems> callback) {
        final SearchItemClient client = new SearchItemClient(getContext());

        client.addListener(new Listener<SearchItemResponse>() {
            @Override
            public void onFailure(@NonNull SearchItemResponse apiResponse) {
                handleError(client, apiResponse, callback);
            }

            @Override
            public void onSuccess(@NonNull SearchItemResponse apiResponse) {
                handleSucceed(client, apiResponse, callback);
            }
        });

        // SearchParams builds the parameter list, which is copied into an array of the same size
        // to match the execute call.
        List<Param> params = searchParams.toList();
        client.execute(params.toArray(new Param[params.size()]));
    }

}
