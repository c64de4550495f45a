/*
 * Runnable that sends the signed delete-account request with the stored access token and device
 * hash. DeleteAccountListener handles the reply, and after a token refresh this same object is run
 * again.
 */
package com.dorritor.ja.catalogue.models.api.account;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteAccountClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteAccountResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

@SuppressWarnings({"unchecked", "rawtypes"})
class DeleteAccount implements Runnable
{
    final AccountModel accountModel;
    final ResponseCallback callback;
    // Points at this object, so a retry reruns run() from the start with a new client.
    Runnable retryAction;

    DeleteAccount(AccountModel accountModel, ResponseCallback callback)
    {
        this.accountModel = accountModel;
        this.callback = callback;
        this.retryAction = this;
    }

    @Override
    public void run()
    {
        final DeleteAccountClient client = new DeleteAccountClient(
                accountModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor
                .create(accountModel.getContext(),
                        DeleteAccountResponse.class));
        client.addListener(new DeleteAccountListener(this, client));
        AppPreferences preferences = new AppPreferences(accountModel.getContext());
        // Read on each run, so a retry after getAccessToken uses whatever token is stored at that
        // time.
        String accesstoken = preferences.getAccessToken();
        // Both values are ArrayParams, so makeParameters also registers them as queries.
        client.execute(accountModel.makeParameters(client, new ArrayParam(
                "accesstoken", accesstoken), new ArrayParam("device_hash",
                preferences.getDeviceHash())));
    }
}
