/*
 * Hosts the linkage web page full-screen through LoginFragment, and writes the login.shown
 * preference that isLoginShown reads. Request 101 is the only one it handles. Completing that
 * request, pressing back once the page has no history left, and finish each write the flag. On
 * stop it issues an account linkage request.
 */
package com.dorritor.ja.catalogue.components.limited_webview.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.core.webview.BaseActivity;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Linkage;

/**
 * Activity for full-screen login web screen.
 *
 */
public class LoginActivity extends BaseActivity {

    public LoginActivity() {
    }

    /**
     * Check if Login has been shown
     *
     */
    public static boolean isLoginShown(@NonNull Context context) {
        return new AppPreferences(context).getBoolean("login.shown", false);
    }

    public static void start(@NonNull CatalogueBaseActivity currentActivity) {
        Intent intent = new Intent(currentActivity.getApplicationContext(), LoginActivity.class);
        // The request code comes from getActivityTabId for this class, so the result returns to
        // currentActivity under that id.
        currentActivity.startActivityForResult(intent, currentActivity.getMessageView().getActivityTabId(LoginActivity.class));
    }

    @Override
    protected boolean shouldHandleRequest(int requestCode) {
        switch (requestCode) {
            case 101:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    @Override
    protected void onRequestCompleted(int requestCode) {
        // Every handled request ends the screen; finish also writes the flag, so the write is
        // repeated.
        new AppPreferences(getApplicationContext()).edit().putBoolean("login.shown", true).apply();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own web history, and it leaves the activity only when
        // goBackIfPossible returns false.
        WebViewFragment fragment = (WebViewFragment) getMessageView().findFragmentById(R.id.mainContents);
        if (fragment.goBackIfPossible()) {
            return;
        }

        new AppPreferences(getApplicationContext()).edit().putBoolean("login.shown", true).apply();

        super.onBackPressed();
    }

    @Override
    public void finish() {
        // However the page is left (close, back, close_modal, closeModal), login counts as shown.
        new AppPreferences(getApplicationContext()).edit().putBoolean("login.shown", true).apply();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginFragment loginFragment = new LoginFragment();
        getMessageView().showFragment(R.id.mainContents, loginFragment);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both callbacks are empty, so this activity uses neither the linkage result nor the error
        // code.
        AccountModel.getInstance().getLinkage(new ResponseCallback<Linkage[]>() {
            @Override
            public void onSuccess(@NonNull Linkage[] result) {
            }

            @Override
            public void onFailure(int errorCode, @Nullable Linkage[] defaultResult) {
            }
        });
    }
}
