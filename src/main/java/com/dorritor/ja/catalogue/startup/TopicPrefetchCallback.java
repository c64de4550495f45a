/*
 * Handles the topics response of a prefetch round: each topic counts as one image item, a topic
 * whose StoryImageUtils URL is non-empty gets a StoryImageTask, and the others are marked handled
 * at once. Either outcome counts the latch down once.
 */
package com.dorritor.ja.catalogue.startup;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.axes.story.StoryImageUtils;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.story.TopicList;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

class TopicPrefetchCallback implements ResponseCallback<TopicList> {
    final PrefetchTask prefetchTask;
    final CountDownLatch latch;

    TopicPrefetchCallback(PrefetchTask prefetchTask, CountDownLatch latch) {
        this.prefetchTask = prefetchTask;
        this.latch = latch;
    }

    @Override
    public void onSuccess(@NonNull TopicList result) {
        // A null topics array counts nothing and queues nothing; only the latch moves.
        if (result.topics != null) {
            prefetchTask.counts[0] += result.topics.length;
            for (TopicList.Topic topic : result.topics) {
                String storyThumbUrl = StoryImageUtils.getStoryImageUrl(topic);
                // For example 5 topics where 2 have no URL give 5 counted, 2 handled here and 3 by
                // StoryImageTask.
                if (!TextUtils.isEmpty(storyThumbUrl)) {
                    try {
                        prefetchTask.executor.execute(new StoryImageTask(this, storyThumbUrl));
                    } catch (RejectedExecutionException ignored) {
                        prefetchTask.countHandled();
                    }
                } else {
                    prefetchTask.countHandled();
                }
            }
        }
        latch.countDown();
    }

    @Override
    public void onFailure(int code, @Nullable TopicList result) {
        latch.countDown();
    }
}
