/*
 * Handles the delete-linkage reply, counting a successful response as success only when the
 * returned Linkage has status "success". Failures may trigger a token refresh and a rerun.
 */
package com.dorritor.ja.catalogue.models.api.account;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteLinkageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteLinkageResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.Listener;

class DeleteLinkageListener implements Listener<DeleteLinkageResponse>
{
    final DeleteLinkage owner;
    final DeleteLinkageClient client;

    DeleteLinkageListener(DeleteLinkage owner, DeleteLinkageClient client)
    {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void onSuccess(@NonNull DeleteLinkageResponse response)
    {
        Linkage linkage = response.getResponseBody();
        // Putting the constant first means a null status goes to handleError instead of throwing.
        if ("success".equals(linkage.status)) {
            // Stored linkage is cleared only on this path, before the caller is told.
            new AppPreferences(owner.accountModel.getContext()).clearLinkage();
            owner.accountModel.handleSucceed(client, response, owner.callback);
        } else {
            owner.accountModel.handleError(client, response, owner.callback);
        }
    }

    @Override
    public void onFailure(@NonNull DeleteLinkageResponse response)
    {
        // When a retry is needed, the token is refreshed and the owner's run is repeated; any
        // other failure goes straight to handleError.
        if (owner.accountModel.isNeedRetryWithAccessToken(client, response)) {
            owner.accountModel.getAccessToken(owner.retryAction, owner.callback);
        } else {
            owner.accountModel.handleError(client, response, owner.callback);
        }
    }
}
