/*
 * A modal activity that shows the store tab fragment. It passes its intent arguments to the
 * fragment and enables a header item only for page index 0.
 */
package com.dorritor.ja.catalogue.components.tabs.store;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class StoreActivity extends CatalogueBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StoreFragment storeFragment = new StoreFragment();
        passIntentArguments(storeFragment);
        getMessageView().showFragment(R.id.mainContents, storeFragment);
    }

    @Override
    protected boolean isHeaderItemEnabled(int pageIndex) {
        return pageIndex == 0;
    }
}
