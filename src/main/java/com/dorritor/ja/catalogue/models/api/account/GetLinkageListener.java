/*
 * Handles the get-linkage reply by replacing the stored linkage with the entries that belong to
 * the current channel, then notifying the caller. It refreshes the token and reruns GetLinkage
 * only when a token can be taken.
 */
package com.dorritor.ja.catalogue.models.api.account;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetLinkageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetLinkageResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

class GetLinkageListener implements Listener<GetLinkageResponse>
{
    final GetLinkage owner;
    final GetLinkageClient client;

    GetLinkageListener(GetLinkage owner, GetLinkageClient client)
    {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull GetLinkageResponse response)
    {
        AppPreferences preference = new AppPreferences(owner.accountModel
                .getContext());
        // Cleared first, so when nothing matches, including an empty array, no linkage stays
        // stored.
        preference.clearLinkage();
        // Uses the accountpf_ec_channelkey entry, not the app channel key sent with the token
        // request.
        String currentChannelKey = MobileAppModel.getInstance().getCachedStart().get("accountpf_ec_channelkey");
        for (Linkage linkage : response.getResponseBody()) {
            // Every matching entry is passed to saveLinkage in array order.
            if (linkage.channelkey.equals(currentChannelKey)) {
                preference.saveLinkage(linkage);
            }
        }
        owner.accountModel.handleSucceed(client, response, owner.callback);
    }

    @Override
    public void onFailure(@NonNull GetLinkageResponse response)
    {
        // The refresh needs a stored user secret and a cached Start, which isAbleToTakeAccessToken
        // checks; without them the failure is reported through handleError.
        if (owner.accountModel.isNeedRetryWithAccessToken(client, response)
                && owner.accountModel.isAbleToTakeAccessToken()) {
            owner.accountModel.getAccessToken(owner.retryAction, owner.callback);
        } else {
            owner.accountModel.handleError(client, response, owner.callback);
        }
    }
}
