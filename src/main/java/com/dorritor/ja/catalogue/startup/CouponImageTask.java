/*
 * Loads one coupon or coupon barcode image URL on the prefetch pool, then calls countHandled for
 * the item CouponPrefetchCallback counted for it.
 */
package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;

class CouponImageTask implements Runnable {
    final CouponPrefetchCallback callback;
    final String url;

    CouponImageTask(CouponPrefetchCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().getCachedBitmap(url);
        callback.prefetchTask.countHandled();
    }
}
