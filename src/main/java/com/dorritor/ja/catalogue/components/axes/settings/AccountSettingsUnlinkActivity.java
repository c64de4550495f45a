/*
 * Hosts the unlink screen in the shared modal layout. In onCreate it creates an
 * AccountSettingsUnlinkFragment, gives it the intent arguments and shows it in the main content
 * container.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * 連携解除用Activity
 */
public class AccountSettingsUnlinkActivity extends CatalogueBaseActivity {
    @Override
    protected boolean isHeaderItemEnabled(int position) {
        // Enables the header item at position 0 only.
        return position == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountSettingsUnlinkFragment fragment = new AccountSettingsUnlinkFragment();
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
