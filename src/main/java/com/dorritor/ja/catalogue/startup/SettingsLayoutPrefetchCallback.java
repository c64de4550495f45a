/*
 * Handles the settings layout response of a prefetch round: every result counts as one image item,
 * each one with an image path gets a SettingsImageTask on the pool, and the rest are marked
 * handled at once. Either outcome counts the latch down once.
 */
package com.dorritor.ja.catalogue.startup;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.SettingsLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

class SettingsLayoutPrefetchCallback implements ResponseCallback<SettingsLayout> {
    final PrefetchTask prefetchTask;
    final CountDownLatch latch;

    SettingsLayoutPrefetchCallback(PrefetchTask prefetchTask, CountDownLatch latch) {
        this.prefetchTask = prefetchTask;
        this.latch = latch;
    }

    @Override
    public void onSuccess(@NonNull SettingsLayout result) {
        // Counting all results before queuing keeps handled from running ahead of the total; for
        // example 4 results with 1 empty path give 4 counted, 1 handled here and 3 by tasks.
        prefetchTask.counts[0] += result.results.length;
        for (BaseLayoutObject.Result childResult : result.results) {
            if (!TextUtils.isEmpty(childResult.label_detail[0].img_path)) {
                try {
                    prefetchTask.executor.execute(new SettingsImageTask(this, childResult));
                } catch (RejectedExecutionException ignored) {
                    prefetchTask.countHandled();
                }
            } else {
                prefetchTask.countHandled();
            }
        }
        latch.countDown();
    }

    @Override
    public void onFailure(int code, @Nullable SettingsLayout result) {
        latch.countDown();
    }
}
