/*
 * Runs on the prefetch pool for one store layout entry with a non-empty first label_detail image
 * path: it loads that image through ImageLoader.getCachedBitmap, then calls countHandled for the
 * entry StoreLayoutPrefetchCallback counted.
 */
package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.StoreLayout;

class StoreImageTask implements Runnable {
    final StoreLayoutPrefetchCallback callback;
    final StoreLayout.Result result;

    StoreImageTask(StoreLayoutPrefetchCallback callback, StoreLayout.Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().getCachedBitmap(result.label_detail[0].img_path);
        callback.prefetchTask.countHandled();
    }
}
