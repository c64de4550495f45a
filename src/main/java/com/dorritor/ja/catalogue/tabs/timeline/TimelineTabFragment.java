/*
 * Sets up the timeline tab by supplying its screen name, layout and tab group name, and after
 * activity creation registers its child fragment manager with the TransitionManager as TAB_FIRST
 * on tab_content1.
 */
package com.dorritor.ja.catalogue.tabs.timeline;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.tabs.TabPagerFragment;

public class TimelineTabFragment extends TabPagerFragment {

    @NonNull
    @Override
    public String getScreenName() {
        return "/message/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration runs on each activity creation, so a recreated view registers its new child
        // manager again.
        getMessageView().registerFragmentManager(R.id.tab_content1, TransitionManager.TAB_FIRST, getChildFragmentManager());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_timeline_tab_container;
    }

    @Override
    protected String getTabGroupName() {
        return "timeline_tab";
    }
}
