/*
 * Modal host screen for the store search. After the base setup it creates a StoreSearchFragment
 * and shows it in the main content area through the TransitionManager, and it enables only header
 * menu item 0.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class StoreSearchActivity extends CatalogueBaseActivity {

    @Override
    protected boolean isHeaderItemEnabled(int menuId) {
        return menuId == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreSearchFragment fragment = StoreSearchFragment.newInstance();
        // Arguments are attached before showFragment, because the fragment later reads its
        // scheme:mode and scheme:store_no values from them.
        passIntentArguments(fragment);

        TransitionManager tm = getMessageView();
        tm.showFragment(R.id.mainContents, fragment);
    }
}
