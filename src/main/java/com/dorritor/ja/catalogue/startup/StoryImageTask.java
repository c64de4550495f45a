package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;

/**
 * Caches one story thumbnail, then marks it handled.
 */
class StoryImageTask implements Runnable {
    final TopicPrefetchCallback callback;
    final String imageUrl;

    StoryImageTask(TopicPrefetchCallback callback, String imageUrl) {
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().getCachedBitmap(imageUrl);
        // The increment is guarded so pool threads do not lose updates.
        synchronized (callback.prefetchTask.counts) {
            callback.prefetchTask.counts[1] += 1;
        }
    }
}
