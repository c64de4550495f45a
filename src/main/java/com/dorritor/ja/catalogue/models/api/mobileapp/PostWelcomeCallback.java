/*
 * Routes the outcome of a welcome request from PostWelcomeTask into MobileAppModel. A token retry
 * hands the task to AccountModel, other failures go to handleError, and a success records a flag
 * in preferences before reporting.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostWelcomeClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostWelcomeResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class PostWelcomeCallback implements Listener<PostWelcomeResult> {
    final PostWelcomeTask task;
    final PostWelcomeClient client;

    PostWelcomeCallback(PostWelcomeTask task, PostWelcomeClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onFailure(@NonNull PostWelcomeResult result) {
        // Same retry check as the other task callbacks; the task's Runnable and callback are
        // passed on and nothing is reported here.
        if (task.model.isNeedRetryWithAccessToken(client, result)) {
            AccountModel.getInstance().getAccessToken(task.task, task.callback);
            return;
        }
        task.model.handleError(client, result, task.callback);
    }

    @Override
    public void onSuccess(@NonNull PostWelcomeResult result) {
        // The welcome coupon flag is written before handleSucceed, so it is already stored when
        // the callback runs.
        new AppPreferences(task.model.getContext()).setWelcomeCouponFlag(true);
        task.model.handleSucceed(client, result, task.callback);
    }
}
