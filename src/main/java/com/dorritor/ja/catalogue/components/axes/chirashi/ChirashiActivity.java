package com.dorritor.ja.catalogue.components.axes.chirashi;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * Hosts a single ChirashiFragment in the modal layout; only the first header item is enabled.
 */
public class ChirashiActivity extends CatalogueBaseActivity {
    @Override
    protected boolean isHeaderItemEnabled(int item) {
        return item == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChirashiFragment fragment = new ChirashiFragment();
        // Arguments are copied onto the fragment before it is shown, so they are in place when its
        // lifecycle starts.
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
