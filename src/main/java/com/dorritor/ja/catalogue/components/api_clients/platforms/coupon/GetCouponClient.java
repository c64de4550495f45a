/*
 * Sends a GET to the coupon/user path under the EndpointUrls base URL, with results typed as
 * CouponListResponse.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.coupon;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.EndpointUrls;
import com.dorritor.ja.catalogue.core.api.ApiRequest;

public class GetCouponClient extends ApiRequest<CouponListResponse> {

    public GetCouponClient(@NonNull Context context) {
        super(context);
    }

    @Override
    @NonNull
    protected String getEndpoint() {
        // The base URL is built from the context given to the constructor, and the path is
        // appended with no separator added here.
        return EndpointUrls.buildEndpointUrl(getContext()) + "coupon/user";
    }

    @Override
    @Nullable
    public String allowCache() {
        // Returns the same non-null string on every call, unlike ReadMessageListClient, which
        // returns null in some cases.
        return "all-for-user";
    }

    @NonNull
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

}
