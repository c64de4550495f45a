/*
 * Hosts the account deletion screen in the shared modal layout. In onCreate it creates an
 * AccountSettingsDeleteFragment, passes it the intent arguments and shows it in the main content
 * container.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class AccountSettingsDeleteActivity extends CatalogueBaseActivity {
    @Override
    protected boolean isHeaderItemEnabled(int position) {
        // Only the header item at position 0 is enabled.
        return position == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountSettingsDeleteFragment fragment = new AccountSettingsDeleteFragment();
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
