/*
 * Hosts one tab group: a tab strip over a pager whose pages come from menu links in the cached
 * start configuration. onActivityCreated first registers with the activity as a TabSelectionHost,
 * then builds the TabController, adapter and pager, and later lifecycle methods depend on those
 * fields. Local broadcasts drive updates. "reload_contents", registered from onCreate to
 * onDestroy, refreshes the page fragments. "update_menu", registered from onStart to onStop,
 * rebuilds the tab that matches a URL. onPrepare and onReady forward to the fragment on the
 * current page.
 */
package com.dorritor.ja.catalogue.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.BasePageFragment;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.components.viewpager.CustomViewPager;
import com.dorritor.ja.catalogue.core.pager.TabPagerAdapter;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class TabPagerFragment extends BasePageFragment {


    private TabController tabController;
    private TabPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;

    private BroadcastReceiver updateMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tabController == null) {
                // 例外 復旧しようがない・・・
                return;
            }
            // The broadcast carries a page URL under "update_page_name", and the null text keeps
            // the tab's current label.
            String webviewURL = intent.getStringExtra("update_page_name");
            tabController.selectTabForUrl(null, webviewURL);
        }
    };

    private BroadcastReceiver reloadContentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pagerAdapter == null) {
                return;
            }
            pagerAdapter.refreshFragments();
        }
    };

    private void setupTabs(View view, Bundle args) {
        // 個別のタブ作成
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // getMessageView supplies the TransitionManager, which also registers the pager further
        // down.
        tabController = new TabController(getContext(), getMessageView(), tabLayout, getTabName());

        int defaultPage = 0;
        // The "menu" and "over_ride_menu" arguments are one-based, and values below 1 are ignored.
        // The override wins, so menu 3 with over_ride_menu 2 gives defaultPage 1.
        if (args != null) {
            if (args.getInt("menu") >= 1) {
                defaultPage = args.getInt("menu") - 1; // 1開始から0開始に変換
            }
            if (args.getInt("over_ride_menu") >= 1) {
                defaultPage = args.getInt("over_ride_menu") - 1; // 1開始から0開始に変換
            }
        }

        // Pages come from buildMenuLinks for this tab name, which gives null when the name is
        // missing.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), defaultPage, tabController.buildMenuLinks(getTabName()));

        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        // Keeps up to four pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(false);


        // 以降、個別処理
        tabController.setupWithPager(viewPager, defaultPage);
        getMessageView().registerPager(getTabGroupName(), viewPager);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Key under which this fragment attaches to the host activity and its pager is registered.
     */
    protected abstract String getTabGroupName();

    @Nullable
    protected String getTabName() {
        if (getArguments() != null) {
            return getArguments().getString("tabName");
        }
        return null;
    }

    /**
     * Has no effect if called before onActivityCreated creates the pager. The listener receives
     * one-based page numbers, so position 0 is reported as 1.
     */
    protected void addPageSelectedListener(@NonNull final OnPageSelectedListener listener) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    listener.onPageSelected(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        MobileAppModel model = MobileAppModel.getInstance();
        // No title until the start configuration is cached; after that the "tabLabel" argument is
        // resolved through BaseBindingResources.
        if (model.getCachedStart() == null) {
            return null;
        }

        if (getArguments() != null) {
            String text = getArguments().getString("tabLabel");
            if (!TextUtils.isEmpty(text)) {
                return new BaseBindingResources().get(text);
            }
        }
        return null;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int page);
    }

    @Override
    protected void onPrepare() {
        int currentIndex = viewPager.getCurrentItem();
        // instantiateItem is used to get the fragment for the current page.
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.instantiateItem(viewPager, currentIndex);

        // onPrepareに直接アクセスできないのでリフレクションで呼び出す。
        try {
            // getDeclaredMethod finds the method only if BaseFragment itself declares it. Any
            // reflection failure, or an exception thrown by the call, is caught and ignored.
            Method m = BaseFragment.class.getDeclaredMethod("onPrepare");
            m.setAccessible(true);
            m.invoke(baseFragment);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The activity is cast to TabSelectionHost, so it must implement that interface.
        super.onActivityCreated(savedInstanceState);
        ((TabSelectionHost) getActivity()).attachFragment(getTabGroupName(), this);
        // setupTabs creates tabController, which onStart uses next, along with the pager and
        // adapter that onResume, onPrepare and onReady read.
        setupTabs(getView(), getArguments());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("reload_contents");
        // Registered until onDestroy, so reloads reach the adapter even while the fragment is
        // stopped.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadContentsReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadContentsReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setupToolbar();
            // このタイミングでメニューを戻す
            ((MainActivity) getActivity()).showWebviewMenu();
        }

        int currentIndex = viewPager.getCurrentItem();
        // Only the current page's fragment is reset, and only when the adapter has pages.
        if (pagerAdapter.getCount() > 0) {
            BaseFragment baseFragment = (BaseFragment) pagerAdapter.instantiateItem(viewPager, currentIndex);
            baseFragment.resetHelper();
        }
    }


    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter("update_menu");
        // Registration and the tab refresh come before super.onStart; refreshTabTexts reapplies
        // badges that may have changed while stopped.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateMenuReceiver, filter);
        tabController.refreshTabTexts();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).detachDrawerListener();
        }

        // Paired with the registration in onStart, so menu updates are not received while stopped.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateMenuReceiver);
        super.onStop();
    }

    /**
     * Same forwarding as onPrepare(), for onReady.
     */
    @Override
    protected void onReady() {
        int currentIndex = viewPager.getCurrentItem();
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.instantiateItem(viewPager, currentIndex);

        // onReadyに直接アクセスできないのでリフレクションで呼び出す。
        try {
            Method m = BaseFragment.class.getDeclaredMethod("onReady");
            m.setAccessible(true);
            m.invoke(baseFragment);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }

    }

    public String releaseTransitionHelper() {
        // Returns the current tab's label, or null when the tab has no MenuTabView.
        return tabController.getTabText(viewPager.getCurrentItem());
    }

}
