/*
 * Sends a PUT to a coupon consume path under the EndpointUrls base URL, with results typed as
 * UseStatusResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.coupon;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class UseCouponClient extends ApiRequest<UseStatusResponse> {

    public UseCouponClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getEndpoint() {
        // Both brace placeholders stay in the string as literal text, and this class itself does
        // not substitute them.
        return EndpointUrls.buildEndpointUrl(getContext()) + "coupon/{coupon_id_or_gds_id_or_user_coupon_id}/consume/{environment}";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.PUT;
    }

}
