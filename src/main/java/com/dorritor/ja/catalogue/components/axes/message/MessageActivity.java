package com.dorritor.ja.catalogue.components.axes.message;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

/**
 * Hosts one MessageFragment in mainContents. Only header item 0 is enabled.
 */
public class MessageActivity extends CatalogueBaseActivity {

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
        MessageFragment fragment = new MessageFragment();
        // Arguments are passed before showFragment, so the fragment can read "position" from its
        // arguments.
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
