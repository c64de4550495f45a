/*
 * Runnable that sends one coupon list request: it builds a client, attaches an interceptor and a
 * listener, then executes with the query params plus access token and locale merged with the
 * caller's params. Keeping itself in task lets the listener pass the same work to a token request.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.CouponListResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.GetCouponClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

import java.util.List;

class GetCouponsTask implements Runnable {
    final CouponModel model;
    final ResponseCallback callback;
    final CouponQuery query;
    final StringParam[] params;
    Runnable task;

    GetCouponsTask(CouponModel model, ResponseCallback callback, CouponQuery query, StringParam[] params) {
        this.model = model;
        this.callback = callback;
        this.query = query;
        this.params = params;
        // task always refers to this object; the listener reads it when a retry needs a new access
        // token.
        task = this;
    }

    @Override
    public void run() {
        // A new client and listener are made on every run, so a rerun does not reuse the earlier
        // client.
        GetCouponClient getCouponClient = new GetCouponClient(model.getContext());
        getCouponClient.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(model.getContext(), CouponListResponse.class));
        getCouponClient.addListener(new GetCouponsListener(this, getCouponClient));
        String accessToken = new AppPreferences(model.getContext()).getAccessToken();
        List<Param> queryParams = query.toParams();
        queryParams.add(new ArrayParam("access_token", accessToken));
        queryParams.add(new ArrayParam("locale", model.getLocale()));
        getCouponClient.execute(model.merge(params, queryParams.toArray(new Param[queryParams.size()])));
    }
}
