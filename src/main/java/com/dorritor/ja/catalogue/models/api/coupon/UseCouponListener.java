/*
 * Routes the use-coupon response into CouponModel: success goes to handleSucceed with the task's
 * callback, and failure either asks AccountModel for an access token with the task's Runnable or
 * ends in handleError.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.UseCouponClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.UseStatusResponse;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class UseCouponListener implements Listener<UseStatusResponse> {
    final UseCouponTask task;
    final UseCouponClient client;

    UseCouponListener(UseCouponTask task, UseCouponClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull UseStatusResponse httpResponse) {
        task.model.handleSucceed(client, httpResponse, task.callback);
    }

    @Override
    public void onFailure(@NonNull UseStatusResponse httpResponse) {
        // The check runs against the same client that UseCouponTask.run created for this attempt
        // and passed in.
        if (task.model.isNeedRetryWithAccessToken(client, httpResponse)) {
            AccountModel.getInstance().getAccessToken(task.task, task.callback);
        } else {
            task.model.handleError(client, httpResponse, task.callback);
        }
    }
}
