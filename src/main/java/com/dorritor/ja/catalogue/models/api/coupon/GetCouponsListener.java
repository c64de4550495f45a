/*
 * Routes the coupon list response back into CouponModel: success goes to handleSucceed, and
 * failure either retries through an access token request or ends in handleError, always with the
 * task's callback.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.CouponListResponse;
import com.dorritor.ja.catalogue.components.api_clients.platforms.coupon.GetCouponClient;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class GetCouponsListener implements Listener<CouponListResponse> {
    final GetCouponsTask task;
    final GetCouponClient client;

    GetCouponsListener(GetCouponsTask task, GetCouponClient client) {
        this.task = task;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull CouponListResponse httpResponse) {
        task.model.handleSucceed(client, httpResponse, task.callback);
    }

    @Override
    public void onFailure(@NonNull CouponListResponse httpResponse) {
        if (task.model.isNeedRetryWithAccessToken(client, httpResponse)) {
            // Hands AccountModel the task's Runnable; each run reads the access token from
            // preferences again, so a rerun uses whatever token is stored at that time.
            AccountModel.getInstance().getAccessToken(task.task, task.callback);
        } else {
            task.model.handleError(client, httpResponse, task.callback);
        }
    }
}
