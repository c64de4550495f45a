/*
 * Feeds a tab pager with one page per menu link, choosing a fragment class from each link's id and
 * wrapping it through RequiredLinkageFragment.newInstance with position extras. It keeps
 * per-position bundles that callers merge in with setBundle, and tracks which positions currently
 * have a built fragment: getItem adds a position, destroyItem removes it, and refreshFragments
 * walks the set. Those three methods are synchronized on the adapter, which guards the plain
 * HashSet behind loadedPositions.
 */
package com.dorritor.ja.catalogue.core.pager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiFragment;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponHostFragment;
import com.dorritor.ja.catalogue.components.axes.message.MessageFragment;
import com.dorritor.ja.catalogue.components.axes.order_history.OrderHistoryFragment;
import com.dorritor.ja.catalogue.components.axes.settings.SettingsFragment;
import com.dorritor.ja.catalogue.components.axes.story.StoryFragment;
import com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemFragment;
import com.dorritor.ja.catalogue.components.collection.favorite_store.FavoriteStoreFragment;
import com.dorritor.ja.catalogue.components.collection.favorite_style.FavoriteStyleFragment;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.linkage.RequiredLinkageFragment;
import com.dorritor.ja.catalogue.tabs.MenuLink;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Null gives an empty pager, since getCount then returns 0.
     */
    private final List<MenuLink> items;
    /**
     * Passed unchanged into every page's extras as default_position.
     */
    private final int defaultPosition;

    /**
     * Extra bundles keyed by page position; getBundle returns null for a position never set.
     */
    private final SparseArray<Bundle> bundles = new SparseArray<>();

    /**
     * Positions whose fragment getItem has built and the pager has not destroyed. refreshFragments walks this set.
     */
    private final Set<Integer> loadedPositions;

    public TabPagerAdapter(@NonNull FragmentManager fm, int defaultPosition, @Nullable List<MenuLink> items) {
        super(fm);
        this.defaultPosition = defaultPosition;
        this.items = items;
        this.loadedPositions = new HashSet<>();
    }

    @Nullable
    public Bundle getBundle(int position) {
        return bundles.get(position);
    }

    /**
     * Marks every page that is currently built as resumed.
     */
    public synchronized void refreshFragments() {
        // For a built position, FragmentStatePagerAdapter.instantiateItem hands back the fragment
        // it already holds instead of creating one; each is cast to BaseFragment.
        for (final int position: loadedPositions) {
            ((BaseFragment) instantiateItem(null, position)).markResumed();
        }
    }

    @Override
    public synchronized void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before delegating so refreshFragments stops visiting a page being torn down.
        loadedPositions.remove(position);
        super.destroyItem(container, position, object);
    }

    public void setBundle(int position, @Nullable Bundle bundle) {
        // A null bundle leaves the stored one untouched.
        if (bundle == null) {
            return;
        }

        Bundle oldBundle = bundles.get(position);

        if (oldBundle == null) {
            oldBundle = new Bundle();
        }

        // Drop previous scheme entries before merging

        final Set<String> oldKeys = new HashSet<>(oldBundle.keySet());

        // Keys were copied first because removing from the live keySet while iterating it throws
        // ConcurrentModificationException.
        for (final String key: oldKeys) {
            if (key.startsWith("scheme:")) {
               oldBundle.remove(key);
            }
        }

        // New values win on clashes; stored {"scheme:a", "tab"} merged with {"scheme:b"} yields
        // {"tab", "scheme:b"}.
        oldBundle.putAll(bundle);
        bundles.put(position, oldBundle);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public synchronized Fragment getItem(int position) {
        final MenuLink item = items.get(position);

        // Every page gets in_view_pager, read by PageFragment.releaseTransitionHelper, plus its
        // own position and the default position.
        final Bundle extras = new Bundle();
        extras.putBoolean("in_view_pager", true);
        extras.putInt("position", position);
        extras.putInt("default_position", defaultPosition);

        final Class fragmentClass;
        final String fragmentName;
        // Stays empty for every id except "coupons", which takes its title from
        // resources.nav_coupon.
        String fragmentTitle = "";

        final BaseBindingResources resources = new BaseBindingResources();

        switch (item.getId()) {
            case "story":
                fragmentClass = StoryFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "chirashi":
                fragmentClass = ChirashiFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "message":
                fragmentClass = MessageFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "coupons":
                fragmentClass = CouponHostFragment.class;
                fragmentName = fragmentClass.getName();
                fragmentTitle = resources.nav_coupon;
                break;
            case "orderhistory":
                fragmentClass = OrderHistoryFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "settings":
                fragmentClass = SettingsFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "favorite_item":
                fragmentClass = FavoriteItemFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "favorite_style":
                fragmentClass = FavoriteStyleFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "favorite_store":
                fragmentClass = FavoriteStoreFragment.class;
                fragmentName = fragmentClass.getName();
                break;
            case "web": {
                fragmentName = WebViewFragment.class.getName();
                // Copied only when non-empty, so a missing or blank url leaves the page without a
                // url extra.
                final String url = (String) item.getExtras().get("url");
                if (!TextUtils.isEmpty(url)) {
                    extras.putString("url", url);
                }
                break;
            }
            default:
                // An id outside the listed cases stops with an Error instead of building a page.
                throw new Error("coding error");
        }

        // Recorded only after a class was chosen, so an unknown id never enters loadedPositions.
        loadedPositions.add(position);
        return RequiredLinkageFragment.newInstance(fragmentName, item.getId(), fragmentTitle, extras);
    }
}
