/*
 * Handles the coupon_detail host; transitions use UrlSchemeHandler unchanged.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

public class CouponDetailsSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public CouponDetailsSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://coupon_detail";
        Uri uri = Uri.parse(urlString);
        // Uri.getHost returns the part after the scheme, here "coupon_detail".
        return uri.getHost();
    }

}
