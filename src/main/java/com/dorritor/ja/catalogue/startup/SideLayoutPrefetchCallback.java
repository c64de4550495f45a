/*
 * Handles the side layout response of a prefetch round over two levels: each top-level result and
 * each of its child_elements counts as one image item, gets its own image task when its first
 * label_detail path is non-empty, and is marked handled at once otherwise. Either outcome counts
 * the latch down once.
 */
package com.dorritor.ja.catalogue.startup;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

class SideLayoutPrefetchCallback implements ResponseCallback<SideLayout> {
    final PrefetchTask prefetchTask;
    final CountDownLatch latch;

    SideLayoutPrefetchCallback(PrefetchTask prefetchTask, CountDownLatch latch) {
        this.prefetchTask = prefetchTask;
        this.latch = latch;
    }

    @Override
    public void onSuccess(@NonNull SideLayout result) {
        // Top-level entries are counted before the loop, children per parent just before their own
        // loop, so the total is always raised before the matching tasks are queued.
        prefetchTask.counts[0] += result.results.length;
        for (SideLayout.Result childResult : result.results) {
            if (!TextUtils.isEmpty(childResult.label_detail[0].img_path)) {
                try {
                    prefetchTask.executor.execute(new SideLayoutImageTask(this, childResult));
                } catch (RejectedExecutionException ignored) {
                    prefetchTask.countHandled();
                }
            } else {
                prefetchTask.countHandled();
            }
            // A null child_elements adds nothing, and children of children are not visited. For
            // example 3 results, one of them with 2 children, give a total of 5.
            if (childResult.child_elements != null) {
                prefetchTask.counts[0] += childResult.child_elements.length;
                for (SideLayout.Result grandChildResult : childResult.child_elements) {
                    if (!TextUtils.isEmpty(grandChildResult.label_detail[0].img_path)) {
                        try {
                            prefetchTask.executor.execute(new SideLayoutChildImageTask(this, grandChildResult));
                        } catch (RejectedExecutionException ignored) {
                            prefetchTask.countHandled();
                        }
                    } else {
                        prefetchTask.countHandled();
                    }
                }
            }
        }
        latch.countDown();
    }

    @Override
    public void onFailure(int code, @Nullable SideLayout result) {
        latch.countDown();
    }
}
