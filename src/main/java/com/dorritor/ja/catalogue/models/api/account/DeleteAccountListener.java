/*
 * Handles the delete-account reply. On success it clears local account state before notifying the
 * caller. On a token failure it refreshes the token and reruns the request; otherwise it reports
 * the error.
 */
package com.dorritor.ja.catalogue.models.api.account;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteAccountClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteAccountResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.managers.image.CacheDeleter;

class DeleteAccountListener implements Listener<DeleteAccountResponse>
{
    final DeleteAccount owner;
    final DeleteAccountClient client;

    DeleteAccountListener(DeleteAccount owner, DeleteAccountClient client)
    {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull DeleteAccountResponse response)
    {
        // Local state is updated before handleSucceed, so the callback runs with the account
        // already marked deleted and the barcode image deletion started.
        new AppPreferences(owner.accountModel.getContext())
                .markAccountDeleted();
        CacheDeleter.create().deleteAsync("member_id_barcode.png");
        owner.accountModel.handleSucceed(client, response, owner.callback);
    }

    @Override
    public void onFailure(@NonNull DeleteAccountResponse response)
    {
        if (owner.accountModel.isNeedRetryWithAccessToken(client, response)) {
            // The caller's callback is not told anything here; it hears from the rerun, or gets
            // the token request's failure code.
            owner.accountModel.getAccessToken(owner.retryAction, owner.callback);
        } else {
            owner.accountModel.handleError(client, response, owner.callback);
        }
    }
}
