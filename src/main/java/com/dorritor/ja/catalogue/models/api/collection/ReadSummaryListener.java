/*
 * Handles the outcome of a summary request, and is the one place the model's summary cache and
 * observers are updated. Failures follow the usual path: a token retry through AccountModel, or
 * handleError. On success, the new summary replaces the cached one for the task's type. The
 * callback is told first, and the matching observable then receives the summary if it differs from
 * the previous cached value.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.ReadSummaryClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.SummaryResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.DataObservable;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class ReadSummaryListener implements Listener<SummaryResponse> {

    final ReadSummaryTask task;
    final ReadSummaryClient client;

    ReadSummaryListener(ReadSummaryTask task, ReadSummaryClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull SummaryResponse errorResponse) {
        if (task.collectionModel.isNeedRetryWithAccessToken(client, errorResponse)) {
            AccountModel.getInstance().getAccessToken(task.retryTask, task.callback);
            // Returning keeps handleError from also running for a failure that is being retried.
            return;
        }
        task.collectionModel.handleError(client, errorResponse, task.callback);
    }

    @Override
    public void onSuccess(@NonNull SummaryResponse response) {
        // The old value must be read before the put below; reading it afterwards would return the
        // new value, and no change would ever be detected. With nothing cached, summary is null,
        // so under the equals contract the first fetch of a type counts as a change.
        Summary summary = task.collectionModel.mSummaryMap.get(task.type);
        final Summary summaryResponse = response.getResponseBody();
        DataObservable observable;
        // The cache is overwritten even when the value is unchanged.
        task.collectionModel.mSummaryMap.put(task.type, summaryResponse);
        // The callback hears of success before any observer is notified.
        task.collectionModel.handleSucceed(client, response, task.callback);
        // Observers are notified only when the cached summary changed
        if (!summaryResponse.equals(summary)) {
            switch (task.type) {
                case ITEM:
                    observable = task.collectionModel.mItemSummaryObservable;
                    break;
                case STYLE:
                    observable = task.collectionModel.mStyleSummaryObservable;
                    break;
                case STORE:
                    observable = task.collectionModel.mStoreSummaryObservable;
                    break;
                // Not reached for the three current SummaryType values; it would return without
                // dispatching.
                default:
                    return;
            }
            observable.dispatchValue(summaryResponse);
        }
    }
}
