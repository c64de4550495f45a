/*
 * Routes the outcome of a gadget request started by GetGadgetTask back into MobileAppModel. It
 * reaches the model, the callback and the task's Runnable through the task it was built with.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.GetGadgetClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.GadgetResult;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

import java.net.HttpURLConnection;

class GetGadgetCallback implements Listener<GadgetResult> {
    final GetGadgetTask task;
    final GetGadgetClient client;

    GetGadgetCallback(GetGadgetTask task, GetGadgetClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull GadgetResult result) {
        // This check runs first. When a token retry is needed, the task's Runnable and the
        // original callback go to getAccessToken, and nothing is reported here.
        if (task.model.isNeedRetryWithAccessToken(client, result)) {
            AccountModel.getInstance().getAccessToken(task.task, task.callback);
            return;
        }
        // A 304 is reported as an error straight away, without consulting the cache.
        if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            task.model.handleError(client, result, task.callback);
            return;
        }
        // Any other failure falls back to the client's cached response. If that is also
        // unsuccessful, the original failed result is reported, not the cached one.
        GadgetResult resultFromCache = client.useCache();
        if (resultFromCache.isSuccessful()) {
            // The body is marked as coming from cache before it goes through the gadget observable
            // like a live success.
            resultFromCache.getResponseBody().setIsFromCache(true);
            task.model.handleSucceed(client, resultFromCache, task.callback, task.model.mGadgetObservable);
        } else {
            task.model.handleError(client, result, task.callback);
        }
    }

    @Override
    public void onSuccess(@NonNull GadgetResult result) {
        task.model.handleSucceed(client, result, task.callback, task.model.mGadgetObservable);
    }
}
