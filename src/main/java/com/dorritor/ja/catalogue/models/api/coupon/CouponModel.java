/*
 * Entry point for coupon requests: getCoupons and useCoupon each build a task and run it at once,
 * and the tasks read the locale from getLocale. A use-coupon response whose body status is not
 * "ok" is routed to the error path even when the HTTP call succeeded.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.UseCouponClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.UseStatusResponse;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

import java.util.Date;

public class CouponModel extends ApiRequestHandler {

    @NonNull
    public static CouponModel getInstance() {
        // Obtained through MainApplication's singleton store; the private constructor stops other
        // classes from calling new.
        return MainApplication.getInstance().getSingleton(CouponModel.class);
    }

    private CouponModel() {
        super();
    }

    /**
     * For language "ja" and country "jp" the result is "ja_JP".
     */
    final String getLocale() {
        // language and upper-cased country, joined by an underscore
        return CatalogueConfig.getInstance().getLanguage() + "_" + CatalogueConfig.getInstance().getCountry().toUpperCase();
    }

    public void getCoupons(@NonNull ResponseCallback<CouponList> callback, @NonNull StringParam ...params) {
        // Uses a new CouponQuery with every field at its default, so toParams adds no filter
        // params.
        getCoupons(new CouponQuery(), callback, params);
    }
    public void getCoupons(@NonNull CouponQuery couponQuery, @NonNull ResponseCallback<CouponList> callback, @NonNull StringParam ...params) {
        new GetCouponsTask(this, callback, couponQuery, params).run();
    }

    protected boolean handleSucceed(@NonNull UseCouponClient client, @NonNull UseStatusResponse httpResponse, @NonNull ResponseCallback<UseStatus> apiCallback) {
        // The constant comes first, so a null status falls through to handleError instead of
        // throwing.
        if ("ok".equals(httpResponse.getResponseBody().status)) {
            return super.handleSucceed(client, httpResponse, apiCallback);
        } else {
            return handleError(client, httpResponse, apiCallback);
        }
    }

    public void useCoupon(@NonNull String gdsOrCouponId, @NonNull String environment, @NonNull Date date, @NonNull ResponseCallback<UseStatus> callback) {
        new UseCouponTask(this, callback, gdsOrCouponId, environment).run();
    }
}
