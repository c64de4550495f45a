/*
 * Runnable that sends the signed get-account request with the stored access token, loginid
 * "mobileapp" and the caller's extra params. GetAccountListener handles the reply, and a token
 * refresh reruns this object.
 */
package com.dorritor.ja.catalogue.models.api.account;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetAccountClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetAccountResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

@SuppressWarnings({"unchecked", "rawtypes"})
class GetAccount implements Runnable
{
    final AccountModel accountModel;
    final ResponseCallback callback;
    // Caller-supplied extras, kept so a rerun sends the same ones.
    final StringParam[] params;
    Runnable retryAction;

    GetAccount(AccountModel accountModel, ResponseCallback callback,
            StringParam[] params)
    {
        this.accountModel = accountModel;
        this.callback = callback;
        this.params = params;
        this.retryAction = this;
    }

    @Override
    public void run()
    {
        final GetAccountClient client = new GetAccountClient(
                accountModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor
                .create(accountModel.getContext(),
                        GetAccountResponse.class));
        client.addListener(new GetAccountListener(this, client));
        AppPreferences preferences = new AppPreferences(accountModel.getContext());
        String accesstoken = preferences.getAccessToken();
        // The caller's params go to merge and not through makeParameters, so they are not among
        // the queries registered before the signature is computed; only accesstoken, loginid and
        // client_id are.
        client.execute(accountModel.merge(params, accountModel.makeParameters(
                client, new ArrayParam("accesstoken", accesstoken),
                new ArrayParam("loginid", "mobileapp"))));
    }
}
