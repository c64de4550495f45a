/*
 * Modal screen for the favourite-store list: it uses the shared modal layout, enables only header
 * item 0, and hands its intent arguments to a new FavoriteStoreFragment shown in mainContents.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_store;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * お気に入り店舗一覧のActivity。
 */
public class FavoriteStoreActivity extends CatalogueBaseActivity {

    @Override
    protected boolean isHeaderItemEnabled(final int itemId) {
        return itemId == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created on every onCreate, including recreation with saved state.
        FavoriteStoreFragment pageFragment = new FavoriteStoreFragment();
        passIntentArguments(pageFragment);
        getMessageView().showFragment(R.id.mainContents, pageFragment);
    }
}
