/*
 * Modal screen that shows BarcodeScanFragment in mainContents, with only header item 0 enabled.
 */
package com.dorritor.ja.catalogue.components.search.barcode;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * Modal activity that hosts the barcode lookup fragment.
 */
public class BarcodeScanActivity extends CatalogueBaseActivity {
    @Override
    protected boolean isHeaderItemEnabled(int index) {
        return index == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, so no second copy is added.
        if (savedInstanceState == null) {
            BarcodeScanFragment fragment = new BarcodeScanFragment();
            passIntentArguments(fragment);
            getMessageView().showFragment(R.id.mainContents, fragment, false);
        }
    }
}
