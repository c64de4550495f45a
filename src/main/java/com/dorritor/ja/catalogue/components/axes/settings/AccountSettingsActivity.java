/*
 * Hosts the account settings screen in the shared modal layout. After the base activity is
 * created, it builds an AccountSettingsFragment, hands it the launching intent's arguments and
 * shows it in the main content container.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * アカウント設定画面のActivityです
 */
public class AccountSettingsActivity extends CatalogueBaseActivity {
    /**
     * Enables only the header item at position 0; every other position is disabled.
     */
    @Override
    protected boolean isHeaderItemEnabled(int position) {
        return position == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountSettingsFragment fragment = new AccountSettingsFragment();
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }

}
