/*
 * Reuses the stockpile search screen but supplies a StockpileStoreSearchLayout, which loads a
 * store-specific layout.
 */
package com.dorritor.ja.catalogue.components.search.stockpiles;

import androidx.annotation.NonNull;

public class StockpileStoreSearchFragment extends StockpileSearchFragment {

    @NonNull
    @Override
    protected StockpileSearchLayout createLayout() {
        return new StockpileStoreSearchLayout();
    }
}
