/*
 * Runnable that sends the signed get-linkage request with the stored access token and the caller's
 * extra params, but only when MobileAppModel has a cached Start. GetLinkageListener handles the
 * reply, and a token refresh reruns this object.
 */
package com.dorritor.ja.catalogue.models.api.account;

import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetLinkageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.GetLinkageResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

@SuppressWarnings({"unchecked", "rawtypes"})
class GetLinkage implements Runnable
{
    final AccountModel accountModel;
    final ResponseCallback callback;
    final StringParam[] params;
    Runnable retryAction;

    GetLinkage(AccountModel accountModel, ResponseCallback callback,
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
        final GetLinkageClient client = new GetLinkageClient(
                accountModel.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor
                .create(accountModel.getContext(),
                        GetLinkageResponse.class));
        // The listener is attached before the Start check, so it is in place whether or not the
        // request is sent.
        client.addListener(new GetLinkageListener(this, client));

        Start start = MobileAppModel.getInstance().getCachedStart();
        // With no cached Start, run returns without sending anything, and neither the listener nor
        // the callback is invoked. GetLinkageListener reads the cached Start on success, so the
        // request is only sent when one exists.
        if (start != null) {
            AppPreferences preferences = new AppPreferences(accountModel.getContext());
            String accesstoken = preferences.getAccessToken();
            // As in GetAccount, the caller's params go through merge and are not registered as
            // queries by makeParameters.
            client.execute(accountModel.merge(params, accountModel.makeParameters(
                    client, new ArrayParam("accesstoken", accesstoken))));
        }
    }
}
