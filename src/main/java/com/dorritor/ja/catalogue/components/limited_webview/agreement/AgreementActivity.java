/*
 * Hosts the agreement web page full-screen and decides how the shared request flow ends. While an
 * AgreementFragment fills R.id.mainContents, request 100 is refused and back is blocked. Once
 * another screen is there, completing request 100 records login as shown and closes the activity.
 */
package com.dorritor.ja.catalogue.components.limited_webview.agreement;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginFragment;
import com.dorritor.ja.catalogue.core.webview.BaseActivity;

/**
 * Activity for full-screen agreement web screen.
 *
 */
public class AgreementActivity extends BaseActivity {

    public AgreementActivity() {
    }

    /**
     * Returns true if agreement screen has shown
     *
     */
    public static boolean isAgreementShown(@NonNull Context context) {
        // Reads a stored flag that defaults to false when it was never written.
        return new AppPreferences(context).getBoolean("agreement.shown", false);
    }

    @Override
    protected boolean shouldHandleRequest(int requestCode) {
        // The agreement page itself is never handled here, so the current fragment is checked
        // before the request code.
        if (getMessageView().findFragmentById(R.id.mainContents) instanceof AgreementFragment) {
            return false;
        }
        switch (requestCode) {
            case 100:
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
        switch (requestCode) {
            case 100:
            {
                if (getMessageView().findFragmentById(R.id.mainContents) instanceof AgreementFragment) {
                    return;
                }

                // Writing login.shown before finishing means LoginActivity.isLoginShown returns
                // true once this screen closes.
                new AppPreferences(getApplicationContext()).edit().putBoolean("login.shown", true).apply();
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getMessageView().findFragmentById(R.id.mainContents);

        // Neither the agreement page nor the login page can be left with back; any other fragment
        // falls through to the default handling.
        if (f instanceof AgreementFragment || f instanceof LoginFragment) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AgreementFragment fa = new AgreementFragment();
        // The intent's extras replace the bundle that AgreementFragment's constructor built.
        fa.setArguments(getIntent().getExtras());
        getMessageView().showFragment(R.id.mainContents, fa);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
