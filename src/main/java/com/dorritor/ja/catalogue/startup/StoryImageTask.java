/*
 * Loads one story thumbnail URL on the prefetch pool, then calls countHandled for the topic
 * TopicPrefetchCallback counted for it.
 */
package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;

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
        callback.prefetchTask.countHandled();
    }
}
