/*
 * Shared modal host for settings screens: onCreate places a plain SettingsFragment, carrying the
 * launching intent's arguments, into the main content container.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * 各種設定画面に共通のActivityです
 */
public class SettingsActivity extends CatalogueBaseActivity {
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

        SettingsFragment fragment = new SettingsFragment();
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
