/*
 * Issues one IQ message request per run(). A new client gets the unauthorized interceptor and a
 * GetIQMessageCallback bound to this task, then executes with makeParameters plus the access token
 * read from preferences.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.GetIQMessageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.IQMessagesResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class GetIQMessageTask implements Runnable {
    final ResponseCallback callback;
    final MobileAppModel model;
    /**
     * Self-reference that GetIQMessageCallback hands to AccountModel.getAccessToken on a token
     * retry.
     */
    Runnable task;

    GetIQMessageTask(MobileAppModel model, ResponseCallback callback) {
        this.model = model;
        this.callback = callback;
        task = this;
    }

    public void run() {
        // A new client on each run means only this run's callback is attached to the request.
        GetIQMessageClient client = new GetIQMessageClient(model.getContext());
        client.setInterceptBeforeHttpRequestListener(UnauthorizedInterceptor.create(model.getContext(), IQMessagesResult.class));
        client.addListener(new GetIQMessageCallback(this, client));
        AppPreferences pref = new AppPreferences(model.getContext());
        // The token is read at run time, so a rerun uses the token stored at that moment.
        String accessToken = pref.getAccessToken();
        client.execute(model.makeParameters(new ArrayParam("access_token", accessToken)));
    }
}
