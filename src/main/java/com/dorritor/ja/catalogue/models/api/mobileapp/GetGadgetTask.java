/*
 * Issues one gadget request per run(). Each run builds a fresh client, installs the unauthorized
 * interceptor and a GetGadgetCallback bound to this task, then executes with the shared parameters
 * plus the stored access token.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.GetGadgetClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.GadgetResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class GetGadgetTask implements Runnable {
    final ResponseCallback callback;
    final MobileAppModel model;
    /**
     * Holds this task so GetGadgetCallback can pass the same Runnable to
     * AccountModel.getAccessToken.
     */
    Runnable task;

    GetGadgetTask(MobileAppModel model, ResponseCallback callback) {
        this.model = model;
        this.callback = callback;
        task = this;
    }

    public void run() {
        GetGadgetClient client = new GetGadgetClient(model.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(model.getContext(), GadgetResult.class));
        client.addListener(new GetGadgetCallback(this, client));
        AppPreferences pref = new AppPreferences(model.getContext());
        // The token is read on every run, so a rerun sends whatever token is stored at that time.
        String accessToken = pref.getAccessToken();
        client.execute(model.makeParameters(new ArrayParam("access_token", accessToken)));
    }
}
