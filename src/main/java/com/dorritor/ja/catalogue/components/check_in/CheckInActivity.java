/*
 * Opens a modal screen whose only content is a CheckInFragment, built in onCreate with the
 * intent's arguments passed on to it and shown in the mainContents container.
 */
package com.dorritor.ja.catalogue.components.check_in;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class
CheckInActivity extends CatalogueBaseActivity {
    @Override
    protected boolean isHeaderItemEnabled(int index) {
        // Only the first header item is enabled; every other index reports false.
        switch (index) {
            case 0:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CheckInFragment fragment = new CheckInFragment();
        passIntentArguments(fragment);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
