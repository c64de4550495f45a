/*
 * Loads the thumbnail and, when present, the catalog front and back images of one Chirashi on the
 * prefetch pool, then calls countHandled once for all of them, since ChirashiPrefetchCallback
 * counted the Chirashi as a single item.
 */
package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.chirashi.Chirashi;

class ChirashiImageTask implements Runnable {
    final ChirashiPrefetchCallback callback;
    final Chirashi chirashi;

    ChirashiImageTask(ChirashiPrefetchCallback callback, Chirashi chirashi) {
        this.callback = callback;
        this.chirashi = chirashi;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().getCachedBitmap(chirashi.thumbnail_img.url);
        // Front and back are each optional; the thumbnail is loaded without a check.
        if (chirashi.urls.catalog.front != null) {
            ImageLoader.getInstance().getCachedBitmap(chirashi.urls.catalog.front.img);
        }
        if (chirashi.urls.catalog.back != null) {
            ImageLoader.getInstance().getCachedBitmap(chirashi.urls.catalog.back.img);
        }
        callback.prefetchTask.countHandled();
    }
}
