/*
 * Runs on the prefetch pool for one second-level side layout entry, one of a top-level entry's
 * child_elements: it loads the first label_detail image through ImageLoader.getCachedBitmap, then
 * calls countHandled for that counted entry.
 */
package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;

class SideLayoutChildImageTask implements Runnable {
    final SideLayoutPrefetchCallback callback;
    final SideLayout.Result result;

    SideLayoutChildImageTask(SideLayoutPrefetchCallback callback, SideLayout.Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().getCachedBitmap(result.label_detail[0].img_path);
        callback.prefetchTask.countHandled();
    }
}
