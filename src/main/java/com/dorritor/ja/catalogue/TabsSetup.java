/*
 * Builds the tabs of a FragmentTabHost from the start data cached in MobileAppModel, where each
 * tab N (1-based) is described by the keys "tabN_label" and "tabN_url". setupTabs clears the host,
 * then adds either one placeholder tab when there is no start state or, for tabs 1 to 4, a tab
 * whose name and fragment class come from its URL host, shown by a TabItemView with a localized
 * title and an icon. It then gives the tab names to the TransitionManager, registers once a
 * listener that bolds the selected title, and routes the "tab_default_url" link. tabNameAt and
 * tabIdAt take 0-based positions and turn them into the 1-based keys.
 */
package com.dorritor.ja.catalogue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTabHost;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.search.items.fragments.FirstSearchFragment;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchFragment;
import com.dorritor.ja.catalogue.components.tabs.store.StoreFragment;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.tabs.EmptyTabFragment;
import com.dorritor.ja.catalogue.tabs.TabItemView;
import com.dorritor.ja.catalogue.tabs.catalog.CatalogTabFragment;
import com.dorritor.ja.catalogue.tabs.membership.MembershipTabFragment;
import com.dorritor.ja.catalogue.tabs.timeline.TimelineTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tabs of a FragmentTabHost from the cached start data.
 */
public class TabsSetup {

    /**
     * Content container ids indexed by tab kind, not position: tabIdAt picks timeline 0,
     * membership 1, store 2, item search 3, store locator 4, catalog 5.
     */
    @IdRes
    private static final int[] tabContentIds = new int[] {
            R.id.tab_content1, R.id.tab_content2, R.id.tab_content3, R.id.tab_content4,
            R.id.tab_content5, R.id.tab_content6
    };

    private final Context context;
    private final TransitionManager tabNavigator;
    private final AppPreferences menuResolver;
    /**
     * Created on the first setupTabs call that does not end with exactly one tab, and registered
     * with tabNavigator only then, so repeated setups do not register it twice.
     */
    private TabHost.OnTabChangeListener tabChangeListener;

    /**
     * Maps a tab label key to a state-list drawable; the timeline tab switches to its "with new"
     * variant when newMessage is true. Null or unknown labels give no icon.
     */
    @Nullable
    private Drawable tabIcon(String label, boolean newMessage) {
        // load icon from resource Ids
        if (label == null) {
            return null;
        }

        int tabIconResId = -1;
        switch (label) {
            case "tab_catalog":
                tabIconResId = R.drawable.tab_home_icon_states;
                break;
            case "tab_store":
                tabIconResId = R.drawable.tab_store_icon_states;
                break;
            case "tab_account":
                tabIconResId = R.drawable.tab_membership_icon_states;
                break;
            case "tab_timeline":
                tabIconResId = newMessage
                        ? R.drawable.tab_timeline_with_new_icon_states
                        : R.drawable.tab_timeline_icon_states;
                break;
            case "tab_search":
                tabIconResId = R.drawable.tab_search_icon_states;
                break;
            default:
                // unrecognized label
                return null;
        }

        return loadTabDrawable(tabIconResId);
    }

    /**
     * Reads "tab_default_url" and, when its host is "tab" followed by a number, returns (tab
     * number, menu index). The menu index is the stored catalog menu position or, only when that
     * is -1, the URL's "menu" query parameter; e.g. host "tab3" with "?menu=2" and a stored -1
     * gives (3, 2). A non-numeric parameter leaves -1, while a non-numeric tab suffix or any other
     * host gives null.
     */
    @Nullable
    private Pair<Integer, Integer> parseDefaultTab(@Nullable Start start) {
        if (start == null) {
            return null;
        }
        String tabDefaultUrl = start.get("tab_default_url");
        if (TextUtils.isEmpty(tabDefaultUrl)) {
            return null;
        }

        Uri tabDefaultUri = Uri.parse(tabDefaultUrl);
        // The tab identifier is read from the URI host, e.g. "tab2".
        String scheme = tabDefaultUri.getHost();

        if (!TextUtils.isEmpty(scheme) && scheme.startsWith("tab")) {
            int tabIndex;
            try {
                tabIndex = Integer.parseInt(scheme.substring(3));
            } catch (NumberFormatException e) {
                return null;
            }
            int menuIndex;
            menuIndex = menuResolver.getCatalogMenuPosition();

            if (menuIndex == -1) {
                String menuParam = tabDefaultUri.getQueryParameter("menu");
                if (!TextUtils.isEmpty(menuParam)) {
                    try {
                        menuIndex = Integer.parseInt(menuParam);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            return Pair.create(tabIndex, menuIndex);
        }
        else
            return null;
    }

    /**
     * Tab tag for a URL host; "tab1" and "tab2" are aliases of timeline and member. Unknown hosts
     * give null, which makes setupTabs skip that tab. Its cases match those of tabClassForHost and
     * tabIdAt, so a new host must be added to all three.
     */
    @Nullable
    private String tabNameForHost(String host) {
        String tabName;
        switch (host) {
            case "itemsearch":
                tabName = "itemsearch";
                break;
            case "store":
                tabName = "store";
                break;
            case "timeline":
            case "tab1":
                tabName = "timeline_tab";
                break;
            case "member":
            case "tab2":
                tabName = "barcode_attached_tab";
                break;
            case "catalog_tab":
                tabName = "catalog_tab";
                break;
            case "storelocator":
                tabName = "storelocator";
                break;
            default:
                tabName = null;
        }
        return tabName;
    }

    /**
     * Fragment class shown for a URL host, with the same host cases as tabNameForHost; null for
     * unknown hosts.
     */
    @Nullable
    private Class tabClassForHost(String host){
        Class tabClass;
        switch (host) {
            case "itemsearch":
                tabClass = FirstSearchFragment.class;
                break;
            case "store":
                tabClass = StoreFragment.class;
                break;
            case "timeline":
            case "tab1":
                tabClass = TimelineTabFragment.class;
                break;
            case "member":
            case "tab2":
                tabClass = MembershipTabFragment.class;
                break;
            case "catalog_tab":
                tabClass = CatalogTabFragment.class;
                break;
            case "storelocator":
                tabClass = StoreSearchFragment.class;
                break;
            default:
                tabClass = null;
        }
        return tabClass;
    }

    public TabsSetup(Context context, TransitionManager tabNavigator, AppPreferences menuResolver) {

        this.context = context;
        this.tabNavigator = tabNavigator;
        this.menuResolver = menuResolver;
    }

    private Drawable loadTabDrawable(int resourceId) {
        return context.getDrawable(resourceId);
    }

    /**
     * Passes the label key to BaseBindingResources.get to obtain the displayed title.
     */
    private String localizeLabel(String label) {
        return new BaseBindingResources().get(label);
    }

    /**
     * tabIndex is 1-based here; returns null when no start data is cached.
     */
    @Nullable
    public static String getTabLabel(int tabIndex) {
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return null;
        }
        return start.get("tab" + tabIndex + "_label");
    }

    @Nullable
    public static String getTabUrl(int tabIndex) {
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return null;
        }
        return start.get("tab" + tabIndex + "_url");
    }

    /**
     * index is 0-based, so index 0 reads "tab1_url"; null when there is no URL, no host or an
     * unknown host.
     */
    public String tabNameAt(int index) {
        String url = getTabUrl(index + 1);
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        return tabNameForHost(host);
    }

    /**
     * Returns the container id for the tab at a 0-based index, chosen by URL host from
     * tabContentIds, or -1 when the URL or host is missing or unknown.
     */
    public int tabIdAt(int index) {
        String url = getTabUrl(index + 1);
        if (url == null) {
            return -1;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return -1;
        }
        switch (host) {
            case "itemsearch":
                return tabContentIds[3];
            case "store":
                return tabContentIds[2];
            case "timeline":
            case "tab1":
                return tabContentIds[0];
            case "member":
            case "tab2":
                return tabContentIds[1];
            case "catalog_tab":
                return tabContentIds[5];
            case "storelocator":
                return tabContentIds[4];
            default:
                return -1;
        }
    }

    /**
     * Picks the timeline icon again according to whether a badge exists for the host of the fixed
     * message URI. findTabIndices gives a pair whose parts must both be non-negative; the first is
     * the 0-based tab position, so first + 1 selects the matching label key.
     */
    public void updateMessageTabIcon(FragmentTabHost fragmentTabHost) {
        String uniqloAppMsg = "uniqloapp://message";
        Pair<Integer, Integer> tabTimelineTabIndex = TransitionManager.findTabIndices(Uri.parse(uniqloAppMsg).getHost());
        if (tabTimelineTabIndex.first >= 0 && tabTimelineTabIndex.second >= 0) {
            // whether the timeline tab has a badge message
            boolean isMessageAvailable = !TextUtils.isEmpty(BadgeManager.getInstance().getBadge(Uri.parse(uniqloAppMsg).getHost()));
            // The cast relies on every indicator being a TabItemView, as setupTabs creates them.
            TabItemView tabItemView = (TabItemView) fragmentTabHost.getTabWidget().getChildTabViewAt(tabTimelineTabIndex.first);
            tabItemView.setIcon(tabIcon(getTabLabel(tabTimelineTabIndex.first + 1), isMessageAvailable));
        }
    }

    /**
     * Rebuilds all tabs from scratch and returns false when exactly one tab results, the
     * placeholder case included; then no listener, names or default route reach tabNavigator.
     */
    public boolean setupTabs(@NonNull FragmentTabHost tabHost,
            @NonNull MainActivity.StartState startState) {

        List<String> tabNames = new ArrayList<>();
        TabWidget tabs = tabHost.getTabWidget();
        // Both the widget's views and the host's tabs are cleared so a repeated call does not
        // append to earlier tabs.
        tabs.removeAllViews();

        tabHost.clearAllTabs();

        if (startState == MainActivity.StartState.NoStart) {
            tabNames.add("empty");

            TabHost.TabSpec spec = tabHost.newTabSpec("empty");
            spec.setIndicator(new TabItemView(context));
            tabHost.addTab(spec, EmptyTabFragment.class, new Bundle());
        }
        else {
            // Parsed once before the loop; only the tab whose number equals its first part can
            // receive the default menu index.
            Pair<Integer, Integer> defaultTabIndexMenuIndex = parseDefaultTab(MobileAppModel.getInstance().getCachedStart());
            for (int i = 1; i <= 4; i++) {
                String tab = getTabLabel(i);
                String tabUrl = getTabUrl(i);
                if (tabUrl != null) {
                    Uri tabUri = Uri.parse(tabUrl);

                    String host = tabUri.getHost();
                    if (host != null) {
                        String tabName = tabNameForHost(host);
                        Class tabClass = tabClassForHost(host);
                        // Tabs whose host maps to no name or class are skipped, so tabNames may
                        // hold fewer than four entries and later tabs move to lower positions.
                        if (tabName != null && tabClass != null) {
                            tabNames.add(tabName);

                            Bundle args = new Bundle();
                            // The default-URL menu index is used only when positive; otherwise the
                            // tab URL's own "menu" parameter applies, and a missing or non-numeric
                            // one leaves "menu" unset, since parseInt throws NumberFormatException
                            // for null as well.
                            if (defaultTabIndexMenuIndex != null && defaultTabIndexMenuIndex.first == i && defaultTabIndexMenuIndex.second > 0) {
                                args.putInt("menu", defaultTabIndexMenuIndex.second);
                            } else {
                                try {
                                    int menu = Integer.parseInt(tabUri.getQueryParameter("menu"));
                                    args.putInt("menu", menu);
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            args.putString("tabLabel", tab);
                            // This value is the positional key, e.g. "tab3", not the host-derived
                            // tag used for the TabSpec.
                            args.putString("tabName", String.format("tab%d", i));

                            TabHost.TabSpec spec = tabHost.newTabSpec(tabName);
                            TabItemView tabView = new TabItemView(context);
                            tabView.setTitle(localizeLabel(tab));
                            tabView.setIcon(tabIcon(tab, false));

                            spec.setIndicator(tabView);

                            tabHost.addTab(spec, tabClass, args);
                        }
                    }
                }
            }
            // Runs after all tabs are added, since it finds the timeline indicator by position.
            updateMessageTabIcon(tabHost);
        }

        // Zero tabs, e.g. when every URL host is unknown, takes the else branch and returns true.
        if (tabNames.size() == 1) {
            return false;
        } else {
            if (tabChangeListener == null) {
                // Checks every indicator on each change, so the title selected before is unbolded
                // in the same pass.
                tabChangeListener = new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        // bold only the selected tab's title
                        for (int i = 0; i < tabs.getTabCount(); i++) {
                            TabItemView tabView = (TabItemView) tabs.getChildTabViewAt(i);
                            if (tabView != null) {
                                tabView.setTextBold(tabView.isSelected());
                            }
                        }
                    }
                };
                tabNavigator.addTabChangeListener(tabChangeListener);
            }
            // Names are passed in the order the tabs were added, so array positions match widget
            // positions.
            tabNavigator.setTabHost(tabHost, tabNames.toArray(new String[tabNames.size()]));
            String defaultTabUrl = MobileAppModel.getInstance().getCachedStart().get("tab_default_url");
            if (defaultTabUrl != null) {
                // Routing happens after setTabHost, so the navigator already holds the tabs this
                // link may select.
                tabNavigator.routeUri(Uri.parse(defaultTabUrl));
            }
            return true;
        }
    }
}
