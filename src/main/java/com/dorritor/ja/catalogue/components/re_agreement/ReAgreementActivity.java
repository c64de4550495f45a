/*
 * Hosts the re-agreement fragment in a modal layout and is started for a result, with a request
 * code taken from the message view's tab id for this class. Header items are disabled and the back
 * key does nothing, so the screen closes only when the fragment's buttons finish it.
 */
package com.dorritor.ja.catalogue.components.re_agreement;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class ReAgreementActivity extends CatalogueBaseActivity {

    public static void start(@NonNull CatalogueBaseActivity activity) {
        activity.startActivityForResult(
                new Intent(activity.getApplicationContext(), ReAgreementActivity.class),
                activity.getMessageView().getActivityTabId(ReAgreementActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReAgreementFragment fragment = new ReAgreementFragment();
        getMessageView().showFragment(R.id.mainContents, fragment);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isHeaderItemEnabled(int tag) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    public void onBackPressed() {
        // 戻り抑制
    }
}
