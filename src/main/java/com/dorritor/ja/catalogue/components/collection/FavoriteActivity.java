/*
 * Modal screen that hosts the favorites tab fragment and falls back to a weakly held tab pager as
 * its current content. onCreate passes the launching intent's extras to a new FavoriteTabFragment,
 * adding a numeric menu value read from the favorite_tab_url setting, and shows it in the main
 * contents area.
 */
package com.dorritor.ja.catalogue.components.collection;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.tabs.TabPagerFragment;
import com.dorritor.ja.catalogue.tabs.TabSelectionHost;

import java.lang.ref.WeakReference;

public class FavoriteActivity extends CatalogueBaseActivity implements TabSelectionHost {

    @Nullable
    @Override
    protected BaseFragment getCurrentContent() {
        // When the base class reports no content, falls back to the pager registered through
        // attachFragment, which may already have been collected and then yields null.
        BaseFragment fragment = super.getCurrentContent();
        if (fragment == null && delegateRef != null) {
            fragment = delegateRef.get();
        }
        return fragment;
    }

    @Override
    public void attachFragment(@NonNull String id, @NonNull TabPagerFragment fragment) {
        // The id is ignored; each call replaces the previous pager, held weakly so the activity
        // does not keep it alive.
        delegateRef = new WeakReference<>(fragment);
    }

    @Override
    protected boolean isHeaderItemEnabled(int id) {
        // Only header item 0 is enabled.
        return id == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    private WeakReference<TabPagerFragment> delegateRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Start start = MobileAppModel.getInstance().getCachedStart();
        String url = start != null ? start.get("favorite_tab_url") : null;
        Fragment fragment = new FavoriteTabFragment();
        // Pass extra data from intent
        Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // Example: a URL ending in ?menu=2 stores 2 under menu; a missing or non-numeric
                // parameter makes parseInt throw and the argument is left unset.
                String param = uri.getQueryParameter("menu");
                try {
                    arguments.putInt("menu", Integer.parseInt(param));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }
        fragment.setArguments(arguments);
        getMessageView().showFragment(R.id.mainContents, fragment);
    }
}
