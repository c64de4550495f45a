/*
 * Tab container fragment for the favorites area. Its title comes from a label key in the cached
 * start data, resolved to display text, and it supplies a fixed screen name, layout, menu resource
 * id and tab names to TabPagerFragment.
 */
package com.dorritor.ja.catalogue.components.collection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.tabs.TabPagerFragment;

public class FavoriteTabFragment extends TabPagerFragment {

    @Nullable
    public static String getFavoriteTabLabel() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return null;
        }
        String label = start.get("favorite_tab_label");
        // Returns null when no start data is cached; otherwise the stored key is resolved through
        // BaseBindingResources into the displayed label.
        return (new BaseBindingResources()).get(label);
    }

    @Override
    @Nullable
    public String getTitle() {
        return getFavoriteTabLabel();
    }

    @Override @NonNull
    public String getScreenName() {
        return "/wishlist/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_favorite_tab_container;
    }

    @Override
    protected String getTabGroupName() {
        // The group name and the tab name are both "favorite_tab".
        return "favorite_tab";
    }

    @Override
    protected String getTabName() {
        return "favorite_tab";
    }
}
