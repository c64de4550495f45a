/*
 * The store tab page. onCreate builds a StoreTabController with its use cases and starts reading
 * data. When the view is created it inflates the swipe-refresh list, and after the activity is
 * created it builds a StoreTabAdapter (or restores the list position) and lets the controller wire
 * refresh, scrolling, favourite observation and the check-in dialog. The adapter's layout observer
 * follows onStart/onStop, while favourite observation and the adapter's own observer are released
 * in onDestroy.
 */
package com.dorritor.ja.catalogue.components.tabs.store;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BasePageFragment;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.binding.SwipeRefreshListBinding;
import com.dorritor.ja.catalogue.components.check_in.CheckInBannerFragment;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.common.StringResource;
import com.dorritor.ja.catalogue.components.tabs.store.usecase.ReadStoreIdsUseCase;
import com.dorritor.ja.catalogue.components.tabs.store.usecase.ReadStoreNewsUseCase;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.permission.LocationPermission;

public class StoreFragment extends BasePageFragment implements CheckInBannerFragment.BannerHeightListener {
    private StoreTabAdapter adapter;
    private SwipeRefreshListBinding binding;

    @AutoState private StoreTabController presenter;

    /**
     * Created with the fragment itself so it can handle permission results forwarded from
     * onRequestPermissionsResult.
     */
    private LocationPermission permissionHelper = new LocationPermission(this);

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_container, container, false);
        // The old adapter is unregistered and dropped here, so when onActivityCreated runs after a
        // new view is created it builds and registers a fresh adapter for the new list.
        presenter.setOnScrollListener(binding.listView);
        if (null != adapter) adapter.unregisterObserver();
        adapter = null;
        return binding.getRoot();
    }

    @Override
    public void onHeightChanged(int height) {
        // Forwards the banner height so the controller can size the list's top spacing.
        presenter.setSpaceCheckInBannerMarginHeight(height, binding.listView);
    }

    @Nullable
    @Override
    public String getTitle() {
        // Returns null until the start data has been cached.
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (null == start) {
            return null;
        }

        Pair<Integer, Integer> pair;
        Uri uri = Uri.parse("uniqloapp://store");
        // The tab indices are looked up from the host of a fixed scheme URI. If a second index
        // exists, the title is empty.
        pair = TransitionManager.findTabIndices(uri.getHost());
        if (pair.first != -1 && pair.second != -1) {
            return "";
        }
        if (pair.second != -1) {
            return "";
        }
        // Otherwise the label key comes from the first index plus one: index 2 gives "tab3_label",
        // and index -1 gives "tab0_label".
        return StringResource.getInstance().get(start.get("tab" + (pair.first+1) + "_label"));
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "/uniqlo/";
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers the child fragment manager under the store tab's content container so
        // navigation can place fragments inside this tab.
        getMessageView().registerFragmentManager(R.id.tab_content3, TransitionManager.TAB_STORE, getChildFragmentManager());

        if (adapter == null) {
            adapter = new StoreTabAdapter(getContext(), getMessageView());
            adapter.registerObserver();
            presenter.setAdapter(adapter);
            binding.listView.setAdapter(adapter);
            // The banner margin is set only when the adapter is first attached; a reused adapter
            // only restores the scroll position.
            presenter.setCheckInBannerMarginToList(getContext(), binding.listView);
        } else {
            presenter.setSelectionFromTop(binding.listView);
        }
        presenter.setOnRefreshListener(binding.swipeRefreshLayout);
        presenter.setOnScrollListener(binding.listView);
        // The Handler is created on the thread that calls onActivityCreated, which is the main
        // thread.
        presenter.startObserveFavoriteStores(new Handler());
        presenter.showCheckInModelessDialogIfNeeded(getChildFragmentManager(), permissionHelper);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StoreTabController();
        presenter.setReadStoreIdsUseCase(new ReadStoreIdsUseCase());
        presenter.setReadStoreNewsUseCase(new ReadStoreNewsUseCase());
        presenter.readData(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a destroy that happens before onCreate or onActivityCreated assigned
        // these fields.
        if (null != presenter) presenter.stopObserveFavoriteStores();
        if (null != adapter) adapter.unregisterObserver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the location permission helper can act on the user's choice.
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setupToolbar();
            mainActivity.showWebviewMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-registers the store layout observer, which onStop removes.
        if (null != adapter) adapter.rebuildPositions();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).detachDrawerListener();
        }
        // Removes only the layout binder's observer; the adapter's own observer stays until
        // onDestroy.
        if (null != adapter) adapter.unregisterObservers();
    }
}
