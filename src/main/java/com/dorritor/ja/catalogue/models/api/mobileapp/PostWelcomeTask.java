/*
 * Issues one welcome request per run(). Each run attaches a PostWelcomeCallback bound to this task
 * and combines the shared parameters from makeParameters with the stored access token and an
 * optional error-dialog setting.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostWelcomeClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostWelcomeResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.core.api.UnauthorizedInterceptor;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;

class PostWelcomeTask implements Runnable {
    final ResponseCallback callback;
    final MobileAppModel model;
    /**
     * When false, the request carries an extra no_error_dialog parameter set to true.
     */
    final boolean showErrorDialog;
    /**
     * This task, which PostWelcomeCallback passes to AccountModel.getAccessToken; showErrorDialog
     * travels with it.
     */
    Runnable task;

    PostWelcomeTask(MobileAppModel model, ResponseCallback callback, boolean showErrorDialog) {
        this.model = model;
        this.callback = callback;
        this.showErrorDialog = showErrorDialog;
        task = this;
    }

    public void run() {
        PostWelcomeClient client = new PostWelcomeClient(model.getContext());
        client.setInterceptBeforeHttpRequestListener(
                UnauthorizedInterceptor.create(model.getContext(), PostWelcomeResult.class));
        client.addListener(new PostWelcomeCallback(this, client));
        AppPreferences pref = new AppPreferences(model.getContext());
        // The token is read per run, so a rerun sends the token stored at that time.
        String accessToken = pref.getAccessToken();
        // SingletonParam.getInstance() fills the second slot when dialogs are wanted, so the
        // argument count is the same either way.
        client.execute(model.makeParameters(
                new ArrayParam("access_token", accessToken),
                showErrorDialog ? SingletonParam.getInstance() : new StringParam("no_error_dialog", true)));
    }
}
