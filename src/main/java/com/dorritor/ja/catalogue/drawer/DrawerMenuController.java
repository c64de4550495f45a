/*
 * Connects a DrawerMenuAdapter to an ExpandableListView and feeds it each SideLayout that
 * MobileAppModel pushes between registerObserver and unregisterObserver. After a new layout
 * arrives, either every group is expanded, when the cached start value
 * hamburger_default_open_available is "1", or each group is expanded and collapsed again. The
 * adapter's restoring or measuring flag is raised around these loops so that its callbacks do not
 * navigate.
 */
package com.dorritor.ja.catalogue.drawer;

import android.text.TextUtils;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

public class DrawerMenuController {
    private final DrawerMenuAdapter adapter;
    private final ExpandableListView listView;

    private DataObserver<SideLayout> layoutObserver = new DataObserver<SideLayout>() {
        @Override
        public void onChanged(SideLayout layout) {
            updateLayout(layout);
        }
    };

    public DrawerMenuController(@NonNull DrawerLayout drawerLayout,
                                @NonNull ExpandableListView listView,
                                @NonNull TransitionManager urlOpener) {
        this.adapter = new DrawerMenuAdapter(listView.getContext(), drawerLayout, urlOpener);
        this.listView = listView;
        this.listView.setAdapter(adapter);
        // The adapter draws its own arrow, so the list's built-in indicators are removed.
        this.listView.setGroupIndicator(null);
        this.listView.setChildIndicator(null);
    }

    public void expandAndCollapseAll() {
        adapter.setMeasuring(true);
        // Every group ends up collapsed. The count comes from the layout that was just set.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
            listView.collapseGroup(i);
        }
        adapter.setMeasuring(false);
    }

    public void updateLayout(@Nullable SideLayout layout) {
        // A null layout is ignored, and the menu keeps its previous content.
        if (layout == null) {
            return;
        }

        adapter.setLayout(layout);
        if (isHamburgerDefaultOpen()) {
            expandAll();
        } else {
            expandAndCollapseAll();
        }
    }

    public void expandAll() {
        adapter.setRestoring(true);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        adapter.setRestoring(false);
    }

    public boolean isHamburgerDefaultOpen() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        // getCachedStart must not return null here. A missing value makes TextUtils.equals return
        // false.
        return TextUtils.equals(start.get("hamburger_default_open_available"), "1");
    }

    public void registerObserver() {
        MobileAppModel.getInstance().registerSideLayoutObserver(layoutObserver);
    }

    public void unregisterObserver() {
        MobileAppModel.getInstance().unregisterSideLayoutObserver(layoutObserver);
    }
}
