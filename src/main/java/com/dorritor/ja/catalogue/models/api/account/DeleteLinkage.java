/*
 * Runnable that sends the signed delete-linkage request with only the stored access token.
 * DeleteLinkageListener handles the reply, and a token refresh reruns this same object.
 */
package com.dorritor.ja.catalogue.models.api.account;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteLinkageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteLinkageResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

@SuppressWarnings({"unchecked", "rawtypes"})
class DeleteLinkage implements Runnable
{
    final AccountModel accountModel;
    final ResponseCallback callback;
    // Set to this in the constructor, so a retry repeats the whole run with a new client and a
    // freshly read token.
    Runnable retryAction;

    DeleteLinkage(AccountModel accountModel, ResponseCallback callback)
    {
        this.accountModel = accountModel;
        this.callback = callback;
        this.retryAction = this;
    }

    @Override
    public void run()
    {
        final DeleteLinkageClient client = new DeleteLinkageClient(
                accountModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor
                .create(accountModel.getContext(),
                        DeleteLinkageResponse.class));
        client.addListener(new DeleteLinkageListener(this, client));
        AppPreferences preferences = new AppPreferences(accountModel.getContext());
        String accesstoken = preferences.getAccessToken();
        // Unlike DeleteAccount, no device_hash is sent; the access token is the only query given
        // here before makeParameters adds client_id.
        client.execute(accountModel.makeParameters(client,
                new ArrayParam("accesstoken", accesstoken)));
    }
}
