/*
 * Handles the get-account reply. On success the returned member id is stored before the caller is
 * notified. On failure it either refreshes the token and reruns GetAccount or reports the error.
 */
package com.dorritor.ja.catalogue.models.api.account;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetAccountClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetAccountResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.Listener;

class GetAccountListener implements Listener<GetAccountResponse>
{
    final GetAccount owner;
    final GetAccountClient client;

    GetAccountListener(GetAccount owner, GetAccountClient client)
    {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull GetAccountResponse response)
    {
        Account account = response.getResponseBody();
        // Stored first, so the callback can already read the member id from preferences.
        new AppPreferences(owner.accountModel.getContext())
                .setMemberId(account.memberid);
        owner.accountModel.handleSucceed(client, response, owner.callback);
    }

    @Override
    public void onFailure(@NonNull GetAccountResponse response)
    {
        // Unlike GetLinkageListener, there is no isAbleToTakeAccessToken check here; the refresh
        // is tried whenever a retry is needed.
        if (owner.accountModel.isNeedRetryWithAccessToken(client, response)) {
            owner.accountModel.getAccessToken(owner.retryAction, owner.callback);
        } else {
            owner.accountModel.handleError(client, response, owner.callback);
        }
    }
}
