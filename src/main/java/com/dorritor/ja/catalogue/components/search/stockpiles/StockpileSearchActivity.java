/*
 * Hosts the stockpile search screen in the modal layout, with only the first header item enabled.
 * On first creation it builds a StockpileSearchFragment, passes it the intent's arguments and
 * shows it in mainContents.
 */
package com.dorritor.ja.catalogue.components.search.stockpiles;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class StockpileSearchActivity extends CatalogueBaseActivity {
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


        // Skipped when state is restored, so a second fragment is not placed on top of the one the
        // fragment manager brings back.
        if (savedInstanceState == null) {
            StockpileSearchFragment pdpFragment = new StockpileSearchFragment();
            passIntentArguments(pdpFragment);
            getMessageView().showFragment(R.id.mainContents, pdpFragment, false);
        }
    }
}
