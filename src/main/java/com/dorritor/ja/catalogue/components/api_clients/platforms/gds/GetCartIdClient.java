/*
 * Sends a GET to the cart/cart_id path, with results typed as CartIdResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.gds;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class GetCartIdClient extends ApiRequest<CartIdResponse> {

    public GetCartIdClient (@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        // Unlike the other clients here, the base URL is the gds_api_url entry of MobileAppModel's
        // cached start data, not EndpointUrls, so the context plays no part in it.
        return MobileAppModel.getInstance().getCachedStart().get("gds_api_url") + "cart/cart_id";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }
}
