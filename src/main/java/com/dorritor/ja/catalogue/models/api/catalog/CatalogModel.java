/*
 * Sends catalog requests for item lists, product look-ups by PLU and the taxonomy, building a new
 * API client for each call. Each request method attaches a listener that passes failure to
 * handleError and success to handleSucceed, along with that client and the caller's callback, and
 * then executes the client. Optional inputs that are null go out as SingletonParam instead of a
 * named parameter.
 */
package com.dorritor.ja.catalogue.models.api.catalog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog.GetItemListClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog.ItemListResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog.LookUpClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog.LookUpResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog.ReadTaxonomyClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.catalog.TaxonomyResponse;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.CachedField;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.SingletonParam;

public class CatalogModel extends ApiRequestHandler {
    /**
     * Read only through getCachedTaxonomies, which turns null into an empty array.
     */
    @CachedField
    private Taxonomy[] mTaxonomies;

    @NonNull
    public Taxonomy[] getCachedTaxonomies() {
        // Never returns null. Until mTaxonomies is set, each call returns a new empty array, so
        // callers can loop over the result without checking it.
        return mTaxonomies == null ? new Taxonomy[0] : mTaxonomies;
    }

    @NonNull
    public static CatalogModel getInstance() {
        return MainApplication.getInstance().getSingleton(CatalogModel.class);
    }

    /**
     * Private, so no code outside this class can create an instance with new. Callers use
     * getInstance, which asks MainApplication for the shared instance.
     */
    private CatalogModel() {

    }

    /**
     * Get array and transform into comma separated string
     */
    private String getCommaSeparatedString(String[] objects) {
        // Joins the elements in array order. {"A1","B2","C3"} gives "A1,B2,C3", a single element
        // comes back unchanged, and an empty array gives "".
        StringBuilder sb = new StringBuilder();

        for (String s : objects) {
            // A comma is added only once the builder already holds text, so the result never
            // starts with one.
            if (sb.length() != 0) {
                sb.append(",");
            }

            sb.append(s);
        }

        return new String(sb);
    }

    public void getItemList(@Nullable String storeID, @Nullable String[] onlineIds,
                            @Nullable String[] pluCodes, @NonNull final ResponseCallback<ItemList> callback) {

        final GetItemListClient client = new GetItemListClient(getContext());

        // The listener is attached before execute. Both outcomes then reach the callback through
        // the same client.
        client.addListener(new Listener<ItemListResponse>() {
            @Override
            public void onFailure(@NonNull ItemListResponse apiResponse) {
                handleError(client, apiResponse, callback);
            }

            @Override
            public void onSuccess(@NonNull ItemListResponse apiResponse) {
                handleSucceed(client, apiResponse, callback);
            }
        });

        // The locale is read from the config on every call, so a changed setting applies to the
        // next request.
        String locale = CatalogueConfig.getInstance().catalogueLocale();
        // Null inputs become SingletonParam.getInstance(). For example, storeID "12" with both
        // arrays null sends locale and storeID as ArrayParams, plus two SingletonParam values.
        client.execute(
                new ArrayParam("locale", locale),
                storeID != null ? new ArrayParam("storeID", storeID) : SingletonParam.getInstance(),
                onlineIds != null ? new ArrayParam("onlineID", getCommaSeparatedString(onlineIds)) : SingletonParam.getInstance(),
                pluCodes != null ? new ArrayParam("plu", getCommaSeparatedString(pluCodes)) : SingletonParam.getInstance());
    }

    /**
     * Sends only the plu parameter, as given and without a null check. Unlike the other two
     * requests here, it sends no locale.
     */
    public void lookUpProduct(String plu, @NonNull final ResponseCallback<LookUp[]> callback) {
        final LookUpClient client = new LookUpClient(getContext());

        client.addListener(new Listener<LookUpResponse>() {
            @Override
            public void onFailure(@NonNull LookUpResponse apiResponse) {
                handleError(client, apiResponse, callback);
            }

            @Override
            public void onSuccess(@NonNull LookUpResponse apiResponse) {
                handleSucceed(client, apiResponse, callback);
            }
        });

        client.execute(new ArrayParam("plu", plu));
    }

    public void readTaxonomy(@NonNull final ResponseCallback<Taxonomy[]> callback) {
        final ReadTaxonomyClient client = new ReadTaxonomyClient(getContext());
        client.addListener(new Listener<TaxonomyResponse>() {
            @Override
            public void onFailure(@NonNull TaxonomyResponse apiResponse) {
                handleError(client, apiResponse, callback);
            }

            @Override
            public void onSuccess(@NonNull TaxonomyResponse apiResponse) {
                handleSucceed(client, apiResponse, callback);
            }
        });

        String locale = CatalogueConfig.getInstance().catalogueLocale();
        client.execute(new ArrayParam("locale", locale));
    }
}
