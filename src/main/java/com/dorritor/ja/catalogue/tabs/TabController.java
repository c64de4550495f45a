/*
 * Keeps one tab group's tab strip in step with the cached start configuration, whose keys are
 * built from the group's tab name, for example "tab2_menu1_url" and "tab2_menu1_label".
 * setupWithPager links the strip to a pager, gives every tab a MenuTabView and a selection
 * listener, and then selects the start tab. Afterwards refreshTabTexts and selectTabForUrl rebuild
 * tab views through applyTabView, which replaces the custom view and looks up a badge by a key
 * taken from the menu URL. buildMenuLinks reads the same keys to list the pages.
 */
package com.dorritor.ja.catalogue.tabs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.util.ArrayList;
import java.util.List;

/**
 * タブ周りのビューの更新取り扱い
 */

public class TabController {

    private final Context context;
    private final TransitionManager menuRepository;
    private final TabLayout tabLayout;
    // tabXXXの形
    private final String tabName;

    //  ----------------------------------------------------------------------
    //   Construction
    //  ----------------------------------------------------------------------

    public TabController(@NonNull Context context,
                         @NonNull TransitionManager menuRepository,
                         @NonNull TabLayout tabLayout,
                         @Nullable String tabName) {
        this.context = context;
        this.menuRepository = menuRepository;
        this.tabLayout = tabLayout;
        this.tabName = tabName;
    }

    //  ----------------------------------------------------------------------
    //   Private methods
    //  ----------------------------------------------------------------------

    private void updateTabAt(int position, @Nullable String text, @Nullable String badgeText) {
        // getTabAt returns null for an out-of-range position, and applyTabView then does nothing.
        TabLayout.Tab toRefresh = tabLayout.getTabAt(position);
        applyTabView(toRefresh, text, badgeText);
    }

    /**
     * When text is null, the label and bold state are carried over from the existing MenuTabView.
     * When text is given, the new view starts in regular weight even on the selected tab, because
     * isSelected stays false.
     */
    private void applyTabView(@Nullable TabLayout.Tab tab, @Nullable String text, @Nullable String badgeText) {
        if (tab != null) {
            boolean isSelected = false;
            String text2;
            if (text == null) {
                MenuTabView customView = (MenuTabView) tab.getCustomView();
                if (customView != null) {
                    text2 = customView.getText();
                    isSelected = customView.isBold();
                } else {
                    text2 = null;
                }
            } else {
                text2 = text;
            }

            // カスタムビューの置き換え
            if (tab.getCustomView() != null) {
                tab.setCustomView(null);
            }

            // Bundled fonts are used only when the start configuration maps "<tabName>_label" to
            // "tab_catalog". For tabName "tab2" the key is "tab2_label". With no cached start,
            // labelType stays empty and platform fonts are used.
            Start start = MobileAppModel.getInstance().getCachedStart();
            String labelType = "";
            if (start != null) {
                labelType = start.get(tabName + "_label");
            }
            // badgeText is only a lookup key for BadgeManager, and the view shows its badge only
            // if the looked-up value is non-empty.
            tab.setCustomView(new MenuTabView(context, text2, BadgeManager.getInstance().getBadge(badgeText), isSelected, "tab_catalog".equals(labelType)));
        }
    }

    @Nullable
    private String resolveLabel(@NonNull String key) {
        // Turns a label key into display text. setupWithPager passes the "_menuN_label" value, or
        // an empty string when no start is cached.
        return new BaseBindingResources().get(key);
    }

    //  ----------------------------------------------------------------------
    //   Public methods
    //  ----------------------------------------------------------------------

    public String getTabText(int currentIndex) {
        // Returns null when the index has no tab or the tab has no MenuTabView.
        TabLayout.Tab currentTab = tabLayout.getTabAt(currentIndex);
        if (currentTab != null) {
            MenuTabView menuTabView = ((MenuTabView) currentTab.getCustomView());
            if (menuTabView != null) {
                return menuTabView.getText();
            }
        }
        return null;
    }

    @Nullable
    public List<MenuLink> buildMenuLinks(@Nullable String tabName) {
        // Returns null for a null or empty name but an empty list when no start is cached, so
        // callers see two different empty results.
        if (TextUtils.isEmpty(tabName)) {
            return null;
        }
        Start start = MobileAppModel.getInstance().getCachedStart();
        List<MenuLink> menuLinks = new ArrayList<>();
        if (start != null) {
            // Numbering starts at 1 and stops at the first missing URL key. If tab1_menu1_url and
            // tab1_menu2_url exist but tab1_menu3_url does not, two links are built and any later
            // numbers are skipped.
            for (int order = 1; ; order++) {
                String webViewUrl = start.get(tabName + "_menu" + order + "_url");
                if (webViewUrl == null) {
                    break;
                }
                Uri uri = Uri.parse(webViewUrl);
                if (uri != null) {
                    // Each link keeps only the URL's host and its query string.
                    MenuLink item = new MenuLink(uri.getHost(), uri.getQuery());
                    menuLinks.add(item);
                }
            }
        }
        return menuLinks;
    }

    /**
     * Rebuilds every tab view in place, keeping each label and bold state, so that badges show
     * BadgeManager's current values.
     */
    public void refreshTabTexts() {
        Start start = MobileAppModel.getInstance().getCachedStart();

        // 表示するメニュー名を取得
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tab i maps to menu number i + 1. The host of that URL, or an empty string when there
            // is no URL, becomes the badge key.
            String webViewUrl = start.get(tabName + "_menu" + (i + 1) + "_url");
            String webview = "";
            if (webViewUrl != null) {
                Uri uri = Uri.parse(webViewUrl);
                webview = uri.getHost();
            }
            applyTabView(tabLayout.getTabAt(i), null, webview);
        }
    }

    /**
     * Does nothing unless the pager already has an adapter and tabName is non-empty, so the
     * adapter must be set before this call.
     */
    public void setupWithPager(@NonNull ViewPager pager, int initialPosition) {
        if (pager.getAdapter() != null && !TextUtils.isEmpty(tabName)) {
            final Start start = MobileAppModel.getInstance().getCachedStart();
            tabLayout.setupWithViewPager(pager);

            // カスタムViewの反映
            for (int i = 0; i < pager.getAdapter().getCount(); i++) { // タブの数だけループ
                if (tabLayout.getTabAt(i) != null) {
                    String label = "";
                    String webview = "";
                    if (start != null) {
                        String webViewUrl = start.get(tabName + "_menu" + (i + 1) + "_url");
                        if (webViewUrl != null) {
                            Uri uri = Uri.parse(webViewUrl);
                            webview = uri.getHost();
                        }
                        label = start.get(tabName + "_menu" + (i + 1) + "_label");
                    }
                    updateTabAt(i, resolveLabel(label), webview);
                }
            }

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab clears the badge stored under its URL host and bolds its
                    // label; unselecting returns it to regular weight.
                    String webViewUrl = start.get(TabController.this.tabName + "_menu" + (tab.getPosition() + 1) + "_url");
                    String webview = "";
                    if (webViewUrl != null) {
                        Uri uri = Uri.parse(webViewUrl);
                        webview = uri.getHost();
                    }
                    BadgeManager.getInstance().setBadgeText(webview, null);

                    View customView = tab.getCustomView();
                    if (customView instanceof MenuTabView) {
                        ((MenuTabView) customView).setTextBold(true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    if (customView instanceof MenuTabView) {
                        ((MenuTabView) customView).setTextBold(false);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    if (customView instanceof MenuTabView) {
                        ((MenuTabView) customView).setTextBold(true);
                    }
                }
            });

            // An out-of-range start falls back to the first tab: with three tabs, an
            // initialPosition of 3 or 5 becomes 0.
            if (tabLayout.getTabCount() <= initialPosition) {
                initialPosition = 0; // 範囲外の場合はインデックス0固定で
            }

            TabLayout.Tab tab = tabLayout.getTabAt(initialPosition);
            if (tab != null) {
                tab.select();
            }
        }
    }

    public void selectTabForUrl(@Nullable String text, @Nullable String url) {
        if (url == null) {
            return;
        }
        Pair<Integer, Integer> pair = TransitionManager.findTabIndices(url);
        // The first index names the tab group and the second the tab inside it, both zero-based; a
        // negative value in either ends the call.
        if (pair.first < 0
                || pair.second < 0) {
            return;
        }
        // For the pair (1, 2) the group name is "tab2", and the tab at position 2 is rebuilt only
        // when "tab2" is this controller's group.
        String menuTabName = "tab" + (pair.first + 1);
        if (!TextUtils.equals(menuTabName, tabName)) {
            // 違うタブがアクティブになっているので、同期しない(アクティブだけ見る)
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(pair.second);
        applyTabView(tab, text, url);
    }

}
