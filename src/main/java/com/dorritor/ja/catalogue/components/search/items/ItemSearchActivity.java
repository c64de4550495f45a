/*
 * Hosts the item search screen. On creation it turns the launch intent's extras into search
 * parameters and picks the main fragment from them: a results fragment built from those parameters
 * when they could be made, otherwise a first search fragment. The chosen fragment receives the
 * intent arguments and is then shown in the main contents area.
 */
package com.dorritor.ja.catalogue.components.search.items;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.search.items.result.SearchResultFragment;
import com.dorritor.ja.catalogue.components.search.items.fragments.FirstSearchFragment;
import com.dorritor.ja.catalogue.components.search.items.fragments.TitledSearchFragment;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchParams;

public class ItemSearchActivity extends CatalogueBaseActivity {
    @Override
    protected boolean isHeaderItemEnabled(int itemId) {
        // Only header item 0 is enabled; every other id returns false.
        return itemId == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_item_search;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        SearchParams searchParams = new SearchParams();
        TitledSearchFragment mainFragment;
        // The extras are copied into a new Bundle before parsing. A true result means usable
        // parameters were found, which selects the results path.
        if (searchParams.makeSearchParameters(new Bundle(getIntent().getExtras()))) {
            mainFragment = SearchResultFragment.newInstance(searchParams);
        } else {
            mainFragment = new FirstSearchFragment();
        }
        passIntentArguments(mainFragment);
        getMessageView().showFragment(R.id.mainContents, mainFragment, false);
    }
}
