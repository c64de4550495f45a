/*
 * Shows the membership tab: a member id view plus an include-area list filled by
 * MembershipAreaAdapter. The adapter is created once per instance in onActivityCreated and
 * registered for its own data. A DataSetObserver on it re-populates the include area on the main
 * thread, and onDestroy unregisters the adapter. The member id view starts listening when the
 * content view is made and stops in onDestroyView, so it follows the view's life.
 */
package com.dorritor.ja.catalogue.tabs.membership;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.member_id.MemberIdView;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.tabs.TabPagerFragment;

public class MembershipTabFragment extends TabPagerFragment {

    private MembershipAreaAdapter adapter;
    private MemberIdView memberIdView;
    private LinearLayout includeArea;

    /**
     * Both a change and an invalidation lead to the same full rebuild of the include area.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshAdapter();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            refreshAdapter();
        }
    };

    private void refreshAdapter() {
        // Posting to the main looper lets the observer fire from any thread while view changes
        // still happen on the UI thread; the runnable reads includeArea only when it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.populate(includeArea);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, container, savedInstanceState);
        includeArea = (LinearLayout) view.findViewById(R.id.linearLayoutIncludeArea);
        memberIdView = (MemberIdView) view.findViewById(R.id.memberIdView);
        memberIdView.setTouchEffectEnable(true);
        memberIdView.startListeningWithoutForceUpdate();

        return view;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "/membership/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check stops observers from being registered twice when the view is recreated
        // and this method runs again.
        if (adapter == null) {
            adapter = new MembershipAreaAdapter(getContext(), getMessageView());
            adapter.registerObserver();
            adapter.registerDataSetObserver(observer);
        }
        getMessageView().registerFragmentManager(R.id.tab_content2, TransitionManager.TAB_SECOND, getChildFragmentManager());

        // Forces an initial fill of includeArea, which also happens on each later activity
        // creation.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.unregisterObserver();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        memberIdView.stopListening();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_membership_container;
    }

    @Override
    protected String getTabGroupName() {
        return "barcode_attached_tab";
    }
}
