/*
 * Hosts the catalog tab. At creation it registers its child fragment manager with the shared
 * TransitionManager and reports a menu impression, and each later page selection saves the
 * position and reports again. On resume, while the catalog tab is current and linkage is not yet
 * handled, it reads the saved linkage id to show or dismiss a LinkageRequiredBannerFragment among
 * its children. The linkageHandled flag is set either here, once an id exists, or by the banner
 * when it is dismissed, and it ends further checks for this instance.
 */
package com.dorritor.ja.catalogue.tabs.catalog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.tabs.TabPagerFragment;

public class CatalogTabFragment extends TabPagerFragment {

    @NonNull
    @Override
    public String getScreenName() {
        return "/home/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_catalog_tab_container;
    }

    @Override
    protected String getTabGroupName() {
        return "catalog_tab";
    }

    /**
     * Once true, onResume skips the linkage check; nothing here resets it to false.
     */
    private boolean linkageHandled;

    public void markLinkageHandled() {
        linkageHandled = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TransitionManager container = getMessageView();

        container.registerFragmentManager(R.id.tab_content6, TransitionManager.TAB_CATALOG, getChildFragmentManager());

        addPageSelectedListener(new OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // 選択されたメニュー位置を保存しておく
                new AppPreferences(requireContext()).setCatalogMenuPosition(position);
                getArguments().putInt("menu", position);

                trackMenuPath();
            }
        });

        // Reports the current menu once at creation, independent of any page selection.
        trackMenuPath();
    }

    /**
     * Maps the menu string to an impression path: for example, a menu equal to
     * resources.menu_women is tracked as "/home_women/" under "/home/", while an empty or
     * unmatched value tracks nothing.
     */
    private void trackMenuPath() {
        String menu = releaseTransitionHelper();
        if (TextUtils.isEmpty(menu))
            return;
        String last_path = null;
        BaseBindingResources resources = new BaseBindingResources();
        if (menu.equals(resources.menu_top))
            last_path = "/home_home/";
        else if (menu.equals(resources.menu_women))
            last_path = "/home_women/";
        else if (menu.equals(resources.menu_men))
            last_path = "/home_men/";
        else if (menu.equals(resources.menu_kids))
            last_path = "/home_kids/";
        else if (menu.equals(resources.menu_baby))
            last_path = "/home_baby/";
        if (last_path != null)
            new AnalyticsTracker().trackImpression(last_path, "/home/");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks only when the tab index found for the catalog_tab host equals the current tab, so
        // resuming while another tab is shown does nothing.
        if (!linkageHandled &&
            TransitionManager.findTabIndices(Uri.parse("uniqloapp://catalog_tab").getHost()).first == getMessageView().getCurrentTab()
           ) {
            checkLinkageBanner();
        }
    }

    private void checkLinkageBanner() {
        String lid = new AppPreferences(requireContext()).getLinkageId();
        // A missing id shows the banner again on each resume; a stored id removes the banner and
        // ends the checks.
        if (lid == null) {
            LinkageRequiredBannerFragment.showIn(getChildFragmentManager());
        } else {
            LinkageRequiredBannerFragment.dismissFrom(getChildFragmentManager());
            linkageHandled = true;
        }
    }
}
