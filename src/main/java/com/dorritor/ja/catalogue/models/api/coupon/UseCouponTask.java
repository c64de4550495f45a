/*
 * Runnable that sends one use-coupon request with the coupon id, environment, app user agent,
 * stored access token and locale. Each run builds its own client, unauthorized interceptor and
 * listener, and the listener can hand this same Runnable to AccountModel when a new access token
 * is needed.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.UseCouponClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.UseStatusResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.NumberParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class UseCouponTask implements Runnable {
    final CouponModel model;
    final ResponseCallback callback;
    final String couponId;
    final String environment;
    Runnable task;

    UseCouponTask(CouponModel model, ResponseCallback callback, String couponId, String environment) {
        this.model = model;
        this.callback = callback;
        this.couponId = couponId;
        this.environment = environment;
        // Lets the listener reach this task as a Runnable for the token retry path.
        task = this;
    }

    @Override
    public void run() {
        UseCouponClient client = new UseCouponClient(model.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(model.getContext(), UseStatusResponse.class));
        client.addListener(new UseCouponListener(this, client));
        // Read at run time, not in the constructor, so a rerun after a token request sends the
        // token stored then.
        String accessToken = new AppPreferences(model.getContext()).getAccessToken();
        // no_error_dialog is always sent as true with this request.
        client.execute(
                new StringParam("no_error_dialog", true),
                new NumberParam("coupon_id_or_gds_id_or_user_coupon_id", couponId),
                new NumberParam("environment", environment),
                new LongParam("updated_by", AppConfig.userAgent),
                new ArrayParam("access_token", accessToken),
                new ArrayParam("locale", model.getLocale())
        );
    }
}
