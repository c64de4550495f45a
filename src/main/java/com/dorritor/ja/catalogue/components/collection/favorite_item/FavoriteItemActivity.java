/*
 * Hosts a FavoriteItemFragment in the modal layout: once the base activity is created, a new
 * fragment receives the intent's arguments and is then shown in the main contents container.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_item;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class FavoriteItemActivity extends CatalogueBaseActivity {
    @Override
    protected boolean isHeaderItemEnabled(int itemId) {
        return itemId == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new FavoriteItemFragment();
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
