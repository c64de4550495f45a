/*
 * Hosts the favourite styling list: onCreate builds a FavoriteStyleFragment, forwards the Intent's
 * arguments to it and shows it in the mainContents container of the modal layout.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_style;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * お気に入りスタイリング一覧のActivity。
 */
public class FavoriteStyleActivity extends CatalogueBaseActivity {

    @Override
    protected boolean isHeaderItemEnabled(final int itemId) {
        // Only the header item with id 0 is enabled; every other id returns false.
        return itemId == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FavoriteStyleFragment pageFragment = new FavoriteStyleFragment();
        passIntentArguments(pageFragment);
        getMessageView().showFragment(R.id.mainContents, pageFragment);
    }

}
