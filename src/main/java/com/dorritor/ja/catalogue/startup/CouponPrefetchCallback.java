/*
 * Handles the coupon list response of a prefetch round: it keeps the list for app review handling,
 * collects the image URLs to preload, counts them, and queues one CouponImageTask each. Either
 * outcome counts the latch down once.
 */
package com.dorritor.ja.catalogue.startup;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.coupon.CouponList;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

class CouponPrefetchCallback implements ResponseCallback<CouponList> {
    final PrefetchTask prefetchTask;
    final CountDownLatch latch;

    CouponPrefetchCallback(PrefetchTask prefetchTask, CountDownLatch latch) {
        this.prefetchTask = prefetchTask;
        this.latch = latch;
    }

    @Override
    public void onSuccess(@NonNull CouponList result) {
        List<String> urls = new ArrayList<>();
        // runStartupTasks passes this slot to handleAppReviews after the round; it stays null when
        // the request fails.
        prefetchTask.couponLists[0] = result;
        String mcodeUrl = MobileAppModel.getInstance().getCachedStart().get("barcode_coupon_url");
        for (CouponList.Coupons coupon : result.coupons) {
            if (coupon.coupon.images != null && coupon.coupon.images.sp != null) {
                if (!TextUtils.isEmpty(coupon.coupon.images.sp.url)) {
                    urls.add(coupon.coupon.images.sp.url);
                }
            }
            // Needs the barcode URL from the cached start data, a has_barcode of 1 and an id; for
            // example a template "a__NUMBER__b" and id "42" give "a42b".
            if (mcodeUrl != null && coupon.coupon.has_barcode == 1 && coupon.coupon.id != null) {
                urls.add(mcodeUrl.replace("__NUMBER__", coupon.coupon.id));
            }
        }
        // Only collected URLs are counted, so a coupon adds zero, one or two items, and the total
        // is set before any task runs.
        prefetchTask.counts[0] += urls.size();
        for (String url : urls) {
            try {
                prefetchTask.executor.execute(new CouponImageTask(this, url));
            } catch (RejectedExecutionException ignored) {
                prefetchTask.countHandled();
            }
        }
        latch.countDown();
    }

    @Override
    public void onFailure(int code, @Nullable CouponList result) {
        latch.countDown();
    }
}
