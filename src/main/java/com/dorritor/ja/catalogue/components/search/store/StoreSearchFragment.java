/*
 * Store locator screen that wires a StoreSearchController to the result list, the app bar and a
 * Google map. On each resume it searches around a fresh device location, or the last known
 * position when GPS or permission is missing. A search runs only when the coordinates differ from
 * the previous search, so returning at the same spot does not fetch again. An option tile opens
 * StoreSearchOptionFragment as a sliding child panel over an overlay. openOptions and setListener
 * move the tile between its open and closed looks, and searchWithParameters runs a search flagged
 * as coming from the panel.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BasePageFragment;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.binding.StoreSearchBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.search.store.view.StoreSearchOptionTileView;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.permission.LocationPermission;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.store.StoreSearchParams;

public class StoreSearchFragment extends BasePageFragment {

    /**
     * releaseTransitionHelper returns Inventory only when the scheme:mode argument equals
     * "inventory".
     */
    public enum SearchMode {
        Normal,
        Inventory
    }

    private BaseBindingResources resources;
    /**
     * Reused if already set when the activity is created, otherwise created in onActivityCreated;
     * most methods here use it without a null check, so onActivityCreated must have run first.
     */
    @AutoState private StoreSearchController controller;
    private StoreSearchBinding binding;
    /**
     * Null until the option tile is first tapped or setListener supplies a filter.
     */
    @AutoState private SearchFilter filter;
    private ViewGroup mapContainer;
    private SupportMapFragment mapFragment;
    /**
     * Bound to this fragment at construction, so permission results arriving in
     * onRequestPermissionsResult can be forwarded to it.
     */
    private LocationPermission locationPermissionManager = new LocationPermission(this);

    /**
     * INVISIBLE keeps the overlay's space in the layout, unlike GONE.
     */
    private void hideOverlay() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        binding.overlay.startAnimation(animation);
        binding.overlay.setVisibility(View.INVISIBLE);
    }


    private void searchNearLocation(double latitude, double longitude) {
        StoreSearchController.LastSearchLocation lastSearch = controller.getLocationByLastSearch();
        // Uses exact double comparison, so any change in coordinates, however small, triggers a
        // new search, while identical coordinates skip it.
        if (lastSearch==null || lastSearch.lat != latitude || lastSearch.lng != longitude) {
            controller.setLocationByLastSearch(latitude, longitude);
            StoreSearchParams params = controller.createParametersForInitialSearch();
            // When a store number is in the arguments, the maximum distance comes from the start
            // config's check_in_distance.
            if (getStoreNo() != null) {
                params.maxDistance = MobileAppModel.getInstance().getCachedStart().get("check_in_distance");
            }
            // Searches page 1, then asks for the map again so it can pick up the new search.
            controller.searchStore(1, params);
            mapFragment.getMapAsync(controller.createMapInterface(mapContainer));
        }
    }

    public static StoreSearchFragment newInstance() {
        StoreSearchFragment fragment = new StoreSearchFragment();
        // An empty Bundle means getArguments is non-null, so arguments can be added before the
        // fragment is shown.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Two resource objects are made: one bound to the layout, and one kept for getTitle and
        // the openOptions header text.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_search, container, false);
        binding.setResources(new BaseBindingResources());
        resources = new BaseBindingResources();
        return binding.getRoot();
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "/store_locator/";
    }

    /**
     * Marks the option panel closed, keeps the filter it is given, points the tile arrow down and
     * fades the overlay out.
     */
    public void setListener(SearchFilter filter) {
        controller.setOptionFragmentIsOpen(false);
        this.filter = filter;
        binding.optionTile.setArrowDirection(StoreSearchOptionTileView.ArrowDirection.DOWN);
        this.hideOverlay();
    }

    public void searchWithParameters(@NonNull StoreSearchParams searchParams) {
        // Flags the search as started from the option panel's button, then searches page 1 with
        // the given parameters.
        controller.setOptionFragmentSearchBtnClicked(true);
        controller.searchStore(1, searchParams);
    }

    @Nullable
    @Override
    public String getTitle() {
        return resources.search_store;
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TransitionManager tm = getMessageView();
        // Registers the child fragment manager for the store locator tab, so the TransitionManager
        // can show fragments inside it.
        tm.registerFragmentManager(R.id.tab_content5, TransitionManager.TAB_STORE_LOCATOR, getChildFragmentManager());

        // The mode is read once here and passed to the controller's initialize.
        boolean inventoryMode = releaseTransitionHelper() == SearchMode.Inventory;

        if (controller == null) {
            controller = new StoreSearchController();
        }
        controller.setLocationPermissionManager(locationPermissionManager);
        controller.initialize(this, getMessageView(), binding.searchResults, binding.appBar,inventoryMode);
        controller.readAreaList();

        // The map container starts hidden.
        mapContainer = (ViewGroup) getView().findViewById(R.id.mapFragment);
        mapContainer.setVisibility(View.INVISIBLE);

        // The initial camera uses the controller's default position and the zoom from the start
        // config's map_initial_scale.
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(StoreSearchController.getDefaultPosition());
        builder.zoom(MobileAppModel.getInstance().getCachedStart().getFloat("map_initial_scale"));
        CameraPosition pos = builder.build();

        GoogleMapOptions options = new GoogleMapOptions();
        options.camera(pos);
        mapFragment = SupportMapFragment.newInstance(options);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mapFragment, mapFragment)
                .commit();

        // The map callback is requested once here; searchNearLocation requests it again after each
        // new search.
        mapFragment.getMapAsync(controller.createMapInterface(mapContainer));

        binding.optionTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The offset is the part of the option tile still visible above the scroll: tile
            // height 120 with scroll 50 gives 70, and a tile scrolled fully out of view gives 0.
            // The overlay moves to that Y, and the panel receives the same offset.
            int offset = 0;
            if (binding.optionTile.getMeasuredHeight() > binding.scrollView.getScrollY()) {
                offset = binding.optionTile.getMeasuredHeight() - binding.scrollView.getScrollY();
            }
            binding.overlay.setY(offset);

            // Creates a default filter on first use, so the panel always receives one.
            if (filter == null) {
                filter = new SearchFilter();
            }
            StoreSearchOptionFragment fragment = StoreSearchOptionFragment.newInstance(filter, offset);

            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The same custom animations play on the way in and on Back, and the back-stack entry
            // lets Back close the panel.
            transaction.setCustomAnimations(R.anim.top_to_bottom, R.anim.bottom_to_top, R.anim.top_to_bottom, R.anim.bottom_to_top);
            transaction.replace(R.id.relativeLayoutWrapper, fragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.disposeMapController();
    }

    @Override
    public void onPause() {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host has a drawer listener to detach.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).detachDrawerListener();
        }
        super.onPause();
    }

    @Override public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the permission manager can react to the user's choice.
        locationPermissionManager.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity  = getActivity();

        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setupToolbar();
            mainActivity.showWebviewMenu();
        }

        // No search runs until onActivityCreated has created the controller.
        if (controller != null) {
            // With GPS on and permission granted, a fresh location fix drives the search;
            // otherwise the last known position is used straight away.
            if (GeolocationController.getInstance().isGpsEnabled() && locationPermissionManager.isGranted()) {
                GeolocationController.getInstance().requestLocation(new GeolocationController.LocationCallback() {
                    @Override
                    public void onLocation(double latitude, double longitude, @NonNull GeolocationController.LocationSource locationSource) {
                        searchNearLocation(latitude, longitude);
                    }
                }, GeolocationController.LocationMode.UPDATE_LOCATION);
            } else {
                LatLng defaultPosition = GeolocationController.getInstance().getLastKnownLatLng();

                double defaultLatitude = defaultPosition.latitude;
                double defaultLongitude = defaultPosition.longitude;

                searchNearLocation(defaultLatitude, defaultLongitude);
            }
        }
    }

    /**
     * Missing arguments, or any mode string other than "inventory", mean Normal.
     */
    public SearchMode releaseTransitionHelper() {
        Bundle arguments = getArguments();
        if (arguments != null && "inventory".equals(arguments.getString("scheme:mode"))) {
            return SearchMode.Inventory;
        }
        return SearchMode.Normal;
    }

    /**
     * Returns null when there are no arguments or no scheme:store_no. A non-null value caps the
     * search distance in searchNearLocation.
     */
    public String getStoreNo() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }

        return arguments.getString("scheme:store_no");
    }

    /**
     * Counterpart to setListener: marks the panel open, points the arrow up and replaces the tile
     * text with the search header.
     */
    public void openOptions() {
        controller.setOptionFragmentIsOpen(true);
        binding.optionTile.setArrowDirection(StoreSearchOptionTileView.ArrowDirection.UP);
        binding.optionTile.setText(resources.store_search_header);
    }

    /**
     * Puts the app bar behaviour's offset back to 0 and reapplies the layout params; does nothing
     * when no behaviour is attached.
     */
    public void resetAppBarScroll() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)binding.appBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)params.getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
            params.setBehavior(behavior);
            binding.appBar.setLayoutParams(params);
        }
    }

    public void showOverlay() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        binding.overlay.startAnimation(animation);
        binding.overlay.setVisibility(View.VISIBLE);
        // The arrow change is posted, so it runs after the work already queued on the UI thread.
        binding.optionTile.post(new Runnable() {
            @Override
            public void run() {
                binding.optionTile.setArrowDirection(StoreSearchOptionTileView.ArrowDirection.UP);
            }
        });
    }
}
