/*
 * Hosts a WebViewFragment. After the base onCreate, it forwards the intent arguments to the
 * fragment and shows it in mainContents.
 */
package com.dorritor.ja.catalogue.components.generic_webview;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class WebViewContainerActivity extends CatalogueBaseActivity {

    @Override
    protected boolean isHeaderItemEnabled(final int id) {
        // Only header items 0 and 3 are enabled.
        return id == 0 || id == 3;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_container;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebViewFragment webViewFragment = new WebViewFragment();
        passIntentArguments(webViewFragment);
        getMessageView().showFragment(R.id.mainContents, webViewFragment);
    }
}
