/*
 * Handles the Chirashi response of a prefetch round, which PrefetchTask requests only when the
 * store locator is enabled. A Chirashi with a non-zero id becomes one counted item with one
 * ChirashiImageTask; either outcome counts the latch down once.
 */
package com.dorritor.ja.catalogue.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.chirashi.Chirashi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

class ChirashiPrefetchCallback implements ResponseCallback<Chirashi> {
    final PrefetchTask prefetchTask;
    final CountDownLatch latch;

    ChirashiPrefetchCallback(PrefetchTask prefetchTask, CountDownLatch latch) {
        this.prefetchTask = prefetchTask;
        this.latch = latch;
    }

    @Override
    public void onSuccess(@NonNull Chirashi result) {
        // An id of 0 adds nothing to the total and queues no task, so only the latch moves.
        if (result.id != 0) {
            prefetchTask.counts[0] += 1;
            try {
                prefetchTask.executor.execute(new ChirashiImageTask(this, result));
            } catch (RejectedExecutionException ignored) {
                prefetchTask.countHandled();
            }
        }
        latch.countDown();
    }

    @Override
    public void onFailure(int code, @Nullable Chirashi result) {
        latch.countDown();
    }
}
