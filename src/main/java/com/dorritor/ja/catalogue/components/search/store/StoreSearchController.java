/*
 * Runs the store search screen: it sends paged store searches, keeps the accumulated results in
 * one list that a RecyclerView adapter shows, and mirrors those results as map markers.
 * searchStore fills the location, limit and offset, and records the parameters and page so that
 * late responses from older requests are dropped. A scroll listener asks for the next page when
 * the last row shows. MapReadyCallback stores the map and draws any results already loaded, and
 * StoreMapController turns a map tap into a route to the full map screen. initialize must run
 * before any search, and setLocationPermissionManager must run before the map is ready.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.ServiceTimeFormatter;
import com.dorritor.ja.catalogue.components.search.store.view.MapMarkerInfoAdapter;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.store.AreaEntry;
import com.dorritor.ja.catalogue.models.api.store.AreaList;
import com.dorritor.ja.catalogue.models.api.store.StoreList;
import com.dorritor.ja.catalogue.models.api.store.StoreModel;
import com.dorritor.ja.catalogue.models.api.store.StoreSearchParams;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler.SchemeUrlBuilder;
import com.dorritor.ja.catalogue.permission.LocationPermission;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only the non-transient fields survive serialization: the store list, the saved scroll position,
 * app bar offset, paging counters, flags and last search location. Views, the map and helpers are
 * transient and come back through initialize and onMapReady.
 */
public class StoreSearchController implements Serializable, LocationListener {

    /**
     * Grows page by page and is cleared only when page 1 is loaded. The adapter is built over this
     * same list, so changes here show after notifyDataSetChanged.
     */
    private final List<StoreList.Result.Store> mStoreList = new ArrayList<>();

    private transient RecyclerView mStoreRecyclerView;
    /**
     * Adapter position of the first visible row and its pixel offset, saved when scrolling stops
     * and reapplied in initialize.
     */
    private int mTop, mPosition;
    /**
     * Last vertical offset reported by the app bar, written back into its behavior in initialize.
     */
    private int mAppLayoutBarOffset;
    private transient Context mContext;
    private transient StoreSearchFragment mStoreSearchFragment;
    private transient AreaEntry mSelectedArea;
    private transient StoreListAdapter mStoreListAdapter;
    /**
     * The map that this store controller deals with.
     */
    private transient GoogleMap mMap;
    private transient StoreMapController mMapController;
    private transient MapReadyCallback mMapInterface;
    private transient TransitionManager mTransitionManager;

    /**
     * Compared by identity in the response callbacks, and reused by the scroll listener to ask for
     * the next page.
     */
    private transient StoreSearchParams mLastSearchParameters;
    private int mCurrentPage = 1;
    /**
     * Set only from a page-1 response, so it stays 0 until one arrives and no next page can load
     * before then.
     */
    private int mTotalPageCount;
    private int mStoreTotalCount;
    /**
     * True from the start of a search until a matching response clears it, which blocks the scroll
     * listener from starting a second page load.
     */
    private boolean mIsBusy;
    private boolean mGpsOn;
    private boolean mInInventoryMode;
    private boolean mOptionFragmentIsOpen;
    private boolean mOptionFragmentSearchBtnClicked;

    /**
     * Page size sent as the search limit, also used to derive the page count.
     */
    private int mApiLimitCount;
    /**
     * Initial scale on Map
     */
    private int mMapInitialScale;
    /**
     * Number Max of store on map
     */
    private int mMaxValueStoreOnMap;
    private transient LocationPermission mLocationPermissionManager;
    /**
     * Not transient, so the last searched point survives serialization with the controller.
     */
    private LastSearchLocation mLocationByLastSearch;

    @NonNull
    static LatLng getDefaultPosition() {
        // Both coordinates come from the cached start configuration, so a start must already be
        // cached when this runs.
        final double defaultLatitude = MobileAppModel.getInstance().getCachedStart().getDouble("location_default_latitude");
        final double defaultLongitude = MobileAppModel.getInstance().getCachedStart().getDouble("location_default_longitude");
        return new LatLng(defaultLatitude, defaultLongitude);
    }

    /**
     * Rebuilds every marker from the given list and then moves the camera. It does nothing until
     * onMapReady has stored the map.
     */
    private void addMarkers(@NonNull List<StoreList.Result.Store> storeList, boolean isTabSwitching) {
        if (mMap == null) {
            return;
        }

        // update Marker Tag
        if (mMapController != null) {
            // Keeps the map controller's copy in step, so a map tap hands over the same stores
            // that are drawn.
            mMapController.updateStores(storeList);
        }

        // Clear all the marker before add new one
        mMap.clear();

        //add marker to map
        MarkerOptions markerOptions = new MarkerOptions();

        // The pin bitmap is decoded on every call and scaled to 70%. For example, a 100 by 55
        // pixel source becomes 70 by 39, since 38.5 rounds up.
        final Bitmap source = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.uniqlo_logo_pin);

        BitmapDescriptor markerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(source,
                Math.round(source.getWidth() * 0.7f),
                Math.round(source.getHeight() * 0.7f), false));

        // One MarkerOptions is reused for every store. Each addMarker call reads its current
        // position, icon and title, so each marker gets its own values.
        for (final StoreList.Result.Store store : storeList) {

            // An empty coordinate string becomes 0, which puts the marker at latitude or longitude
            // 0.
            final double lat = store.lat.length() > 0 ? Double.valueOf(store.lat) : 0;
            final double lng = store.lon.length() > 0 ? Double.valueOf(store.lon) : 0;

            markerOptions.position(new LatLng(lat, lng));
            markerOptions.icon(markerBitmapDescriptor);
            markerOptions.title(store.store_name.toString());

            final Marker marker = mMap.addMarker(markerOptions);
            marker.setInfoWindowAnchor(0.52f, 2.5f);
            /*Set tag<StoreList.Result.Store>*/
            marker.setTag(store);
            mMap.setInfoWindowAdapter(new MapMarkerInfoAdapter(marker, LayoutInflater.from(mContext)));

            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Markers without a store tag are ignored.
                    final Object tag = marker.getTag();
                    if (tag == null || !(tag instanceof StoreList.Result.Store)) {
                        return;
                    }

                    final StoreList.Result.Store tagStore = (StoreList.Result.Store) tag;

                    AppLog.logVerbose(getClass().getName(), "onInfoWindowClick : " + tagStore.store_name.toString());

                    Start start = MobileAppModel.getInstance().getCachedStart();

                    if (start == null) {
                        return;
                    }
                    // The check-in route is chosen only when the cached start has
                    // store_checkin_available equal to 1. Any other value opens the store detail
                    // route with store_no.
                    boolean canCheckIn = start.getInt("store_checkin_available") == 1;
                    final SchemeUrlBuilder schemeUrlBuilder;

                    if (canCheckIn) {
                        schemeUrlBuilder = new SchemeUrlBuilder("shopapp://checkin");
                        final CheckInStore store = CheckInStore.createFrom(tagStore);
                        store.addQueryTo(schemeUrlBuilder);
                    } else {
                        schemeUrlBuilder = new SchemeUrlBuilder("shopapp://store_detail");
                        schemeUrlBuilder.addQuery("store_no", tagStore.store_id);
                    }
                    schemeUrlBuilder.addQuery("transition", "push");
                    final Uri uri = schemeUrlBuilder.build();
                    // The URI is the same for both branches apart from its host and query.
                    // transition=push is added to each.
                    mTransitionManager.routeUri(uri);
                }
            });
        }

        adjustCamera(storeList, isTabSwitching);
    }

    /**
     * With one store, the camera centres on it at the configured zoom. With two or more, it fits a
     * bounds box. With none, the camera stays where it is. The camera animates when results were
     * already shown and jumps otherwise.
     */
    private void adjustCamera(@NonNull List<StoreList.Result.Store> storeList, boolean isTabSwitching) {

        // Like the loop below, an empty coordinate is taken as 0.
        if (storeList.size() == 1) {

            // Parsed the same way as the markers, so a store with empty coordinates is framed at
            // 0.
            final double defaultLatitude = !TextUtils.isEmpty(storeList.get(0).lat) ? Double.parseDouble(storeList.get(0).lat) : 0;
            final double defaultLongitude = !TextUtils.isEmpty(storeList.get(0).lon) ? Double.parseDouble(storeList.get(0).lon) : 0;

            final CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(new LatLng(defaultLatitude, defaultLongitude));
            cameraPositionBuilder.zoom(mMapInitialScale);
            final CameraPosition cameraPosition = cameraPositionBuilder.build();

            if (isTabSwitching) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                mMap.moveCamera(cameraUpdate);
            }
        } else if (storeList.size() >= 2) {
            final LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();
            // Only the first mMaxValueStoreOnMap stores shape the bounds. With 30 stores and a
            // maximum of 10, stores 11 to 30 still get markers but may fall outside the view.
            for (int i = 0; i < storeList.size() && i < mMaxValueStoreOnMap; i++) {
                final double curLatitude = !TextUtils.isEmpty(storeList.get(i).lat) ? Double.valueOf(storeList.get(i).lat) : 0;
                final double curLongitude = !TextUtils.isEmpty(storeList.get(i).lon) ? Double.valueOf(storeList.get(i).lon) : 0;
                final LatLng latLng = new LatLng(curLatitude, curLongitude);
                latLngBuilder.include(latLng);
            }

            final LatLngBounds latLngBound = latLngBuilder.build();
            // Padding in pixels, from a dimension resource, kept between the bounds and the map
            // edges.
            final int padding = (int) mContext.getResources().getDimension(R.dimen.store_search_small_map_padding);

            if (isTabSwitching) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBound, padding));
            } else {
                final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBound, padding);
                mMap.moveCamera(cameraUpdate);
            }
        }
    }

    @NonNull
    private LatLng getCurrentLocation() {
        // Used both for the adapter's distance display and for the search coordinates, so results
        // are always centred on the last known fix.
        return GeolocationController.getInstance().getLastKnownLatLng();
    }

    /**
     * Removes every marker and jumps, without animation, to the configured default point. This is
     * used when a search finds nothing.
     */
    private void moveCameraToDefaultPosition() {
        if (mMap == null) {
            return;
        }
        mMap.clear();
        final CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.target(getDefaultPosition());
        cameraPositionBuilder.zoom(mMapInitialScale);
        final CameraPosition cameraPosition = cameraPositionBuilder.build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Nullable
    public static String openTimeFormatter(@Nullable String openTime, @Nullable String closeTime) {
        // Nulls are handed straight to the formatter with " - " as the separator.
        return ServiceTimeFormatter.formatServiceTime(openTime, closeTime, " - ");
    }

    @Nullable
    public static String openTimeFormatterForHolidays(@Nullable String openTime, @Nullable String closeTime) {
        // Unlike openTimeFormatter, this returns null unless both times are non-empty, so a
        // holiday with only one time shows no hours.
        if (!TextUtils.isEmpty(openTime) && !TextUtils.isEmpty(closeTime)) {
            return ServiceTimeFormatter.formatServiceTime(openTime, closeTime, " - ");
        }
        return null;
    }

    /**
     * Set up a specific MapView of the UI as the client of this store controller.
     *
     * @param container The view that is package the MapView widget.
     * @return callback that receives the map once it is ready
     */
    @NonNull
    MapReadyCallback createMapInterface(final ViewGroup container) {
        // Also kept in mMapInterface, so the callback lives as long as the controller.
        return mMapInterface = new MapReadyCallback(container);
    }

    public StoreSearchParams createParametersForInitialSearch() {
        // Starts empty. searchStore fills in the location, limit and offset.
        return new StoreSearchParams();
    }

    public void disposeMapController() {
        if (mMapController != null) {
            // Only sets a flag. After this, map taps are ignored, but the listener stays
            // registered.
            mMapController.disable();
        }
    }

    /**
     * Return last searched location (latitude, longitude) for other components
     */
    @Nullable
    public LastSearchLocation getLocationByLastSearch() {
        return mLocationByLastSearch;
    }

    /**
     * Binds the views and configuration and restores any saved scroll and app bar position. It
     * must run before searchStore, which uses the context, adapter and recycler view set here.
     */
    public void initialize(@NonNull BaseFragment fragment, @NonNull TransitionManager transitionManager, @NonNull RecyclerView recyclerView, @NonNull AppBarLayout appBarLayout, final boolean inInventoryMode) {

        // The fragment must really be a StoreSearchFragment, or this cast throws.
        this.mStoreSearchFragment = (StoreSearchFragment) fragment;
        this.mContext = fragment.getContext();
        this.mTransitionManager = transitionManager;
        this.mStoreRecyclerView = recyclerView;
        this.mInInventoryMode = inInventoryMode;
        this.mSelectedArea = AreaEntry.UNSPECIFIED;

        // GPS state is read once here and handed to each adapter built later.
        mGpsOn = GeolocationController.getInstance().isGpsEnabled();

        final LatLng gpsPos = getCurrentLocation();
        // The cached start must exist; its three integers set the zoom, the bounds cap and the
        // page size.
        final Start start = MobileAppModel.getInstance().getCachedStart();

        // The initial scale of the map.
        mMapInitialScale = start.getInt("map_initial_scale");
        // The maximum number of stores fitted into the camera bounds
        mMaxValueStoreOnMap = start.getInt("store_search_map_count");
        // get API count limit
        mApiLimitCount = start.getInt("api_limit_count");

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStoreListAdapter = new StoreListAdapter(inflater, mStoreList, mGpsOn, mTransitionManager, gpsPos, inInventoryMode);
        mStoreRecyclerView.setAdapter(mStoreListAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mStoreRecyclerView.setLayoutManager(linearLayoutManager);

        // Restores the position saved by the scroll listener. On a fresh controller both values
        // are 0, so the list starts at the top.
        linearLayoutManager.scrollToPositionWithOffset(mPosition, mTop);

        // Keeps the app bar offset current, so a later initialize can restore it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mAppLayoutBarOffset = verticalOffset;
            }
        });

        // Registers itself on the recycler view
        new PaginationScrollListener(mStoreRecyclerView);
        // Writes the remembered offset back into the app bar behavior and reassigns the layout
        // params so it takes effect.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(mAppLayoutBarOffset);
            params.setBehavior(behavior);
            appBarLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        final StoreSearchParams storeParams = createParametersForInitialSearch();
        // Each location update starts a new page-1 search with fresh parameters. The coordinates
        // come from GeolocationController, not from the passed Location.
        searchStore(1, storeParams);
    }

    public void readAreaList() {
        // Requests the area list. Both callbacks are empty, so the result changes no state here.
        StoreModel.getInstance().getAreaList(new ResponseCallback<AreaList>() {
            @Override
            public void onFailure(int responseCode, @Nullable AreaList result) {
            }

            @Override
            public void onSuccess(@NonNull AreaList result) {
            }
        });
    }

    /**
     * pageNumber counts from 1. The parameters object is changed in place and remembered as the
     * latest search.
     */
    public void searchStore(int pageNumber, @NonNull StoreSearchParams searchParams) {
        // Set before anything else, so the scroll listener cannot start another page while this
        // one is pending.
        mIsBusy = true;

        // A keyword that is only a delimiter is not sent to the API; an error message is shown instead.
        if (!TextUtils.isEmpty(searchParams.keyword) && Arrays.asList(AppConfig.delimiters).contains(searchParams.keyword)) {
            // Shows the same not-found message as an empty result and recentres the map, without
            // calling the API.
            BaseBindingResources lang = new BaseBindingResources();
            CommonToast.create(mContext, lang.store_search_store_not_found, Toast.LENGTH_LONG).show();
            moveCameraToDefaultPosition();
            return;
        }

        // Update search latitude and longitude to current gps pos
        final LatLng gpsPos = getCurrentLocation();
        searchParams.latitude = String.valueOf(gpsPos.latitude);
        searchParams.longitude = String.valueOf(gpsPos.longitude);
        // Update the limit and the offset
        searchParams.limit = mApiLimitCount;
        // The offset is derived from the page. For example, page 3 with a limit of 20 gives an
        // offset of 40.
        searchParams.offset = (pageNumber - 1) * searchParams.limit;

        mLastSearchParameters = searchParams;
        mCurrentPage = pageNumber;
        StoreModel.getInstance().searchStore(searchParams, new ResponseCallback<StoreList>() {
            @Override
            public void onFailure(int responseCode, @Nullable StoreList result) {
                // Drops a stale response. If the user starts a new page-1 search while page 2 is
                // still loading, the page-2 reply no longer matches and is ignored, and the newer
                // search keeps mIsBusy set.
                if (searchParams != mLastSearchParameters || pageNumber != mCurrentPage) {
                    return;
                }
                mIsBusy = false;
            }

            @Override
            public void onSuccess(@NonNull StoreList result) {
                if (searchParams != mLastSearchParameters || pageNumber != mCurrentPage) {
                    return;
                }
                // Read before the list changes. A non-empty list means results are already shown,
                // so the camera animates instead of jumping.
                final boolean isTabSwitching = !mStoreList.isEmpty();

                if (result.result.stores == null || result.result.stores.length == 0) {
                    BaseBindingResources lang = new BaseBindingResources();
                    CommonToast.create(mContext, lang.store_search_store_not_found, Toast.LENGTH_LONG).show();
                    moveCameraToDefaultPosition();
                    // The list is emptied only for page 1. An empty later page keeps the rows
                    // already loaded.
                    if (pageNumber == 1) {
                        mStoreList.clear();
                        mStoreListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // If there is only one store, reset the app bar scroll
                    if (result.result.stores.length == 1) {
                        mStoreSearchFragment.resetAppBarScroll();
                    }

                    // Option fragment in full mode and search button clicked -> close option fragment
                    if (mOptionFragmentIsOpen && mOptionFragmentSearchBtnClicked) {
                        // Pops the option fragment's back stack entry only when the open option
                        // screen started this search. The click flag is then reset so later
                        // searches leave it open.
                        mStoreSearchFragment.getChildFragmentManager().popBackStack();
                        mOptionFragmentSearchBtnClicked = false;
                    }

                    // Because of the guard above, this equals pageNumber. Page 1 resets the list
                    // and builds a new adapter using the GPS position captured when the search
                    // started.
                    if (mCurrentPage == 1) {
                        mStoreList.clear();

                        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        mStoreListAdapter = new StoreListAdapter(inflater, mStoreList, mGpsOn, mTransitionManager, gpsPos, mInInventoryMode);
                        mStoreRecyclerView.setAdapter(mStoreListAdapter);

                        mStoreTotalCount = result.result.total_count;

                        // Ceiling division. For example, 45 stores with a limit of 20 gives (45 +
                        // 19) / 20 = 3 pages.
                        mTotalPageCount = (mStoreTotalCount + mApiLimitCount - 1) / mApiLimitCount;
                    }

                    mStoreList.addAll(Arrays.asList(result.result.stores));

                    // Markers are rebuilt from the whole accumulated list each time, not only from
                    // the new page.
                    addMarkers(mStoreList, isTabSwitching);
                    mStoreListAdapter.notifyDataSetChanged();
                    mIsBusy = false;
                }
            }
        });
    }

    /**
     * Replaces the stored point with a new holder each time.
     */
    public void setLocationByLastSearch(double lat, double lng) {
        this.mLocationByLastSearch = new LastSearchLocation(lat, lng);
    }

    public void setLocationPermissionManager(LocationPermission locationPermissionManager) {
        this.mLocationPermissionManager = locationPermissionManager;
    }

    public void setOptionFragmentIsOpen(boolean optionFragmentIsOpen) {
        this.mOptionFragmentIsOpen = optionFragmentIsOpen;
    }

    public void setOptionFragmentSearchBtnClicked(boolean optionFragmentSearchBtnClicked) {
        this.mOptionFragmentSearchBtnClicked = optionFragmentSearchBtnClicked;
    }

    /**
     * The constructor adds this listener to the list. It saves the scroll position when scrolling
     * stops and asks for the next page when the last row is visible.
     */
    private class PaginationScrollListener extends RecyclerView.OnScrollListener {

        private PaginationScrollListener(RecyclerView rvStoreList) {
            rvStoreList.addOnScrollListener(this);
        }

        private void loadNextPage() {
            // A next page is fetched only when no search is pending, more pages remain and a
            // search has run. It reuses the last parameters, which searchStore then updates with
            // the new page's offset.
            if (!mIsBusy && mCurrentPage < mTotalPageCount && mLastSearchParameters != null) {
                searchStore(mCurrentPage + 1, mLastSearchParameters);
            }
        }

        private boolean isAtLastItem(LinearLayoutManager layoutManager) {
            // True when the last visible position reaches the final index. For example, with 20
            // items, last visible position 19 is true. An empty list gives -1 >= -1, which is also
            // true.
            return layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View firstView = null;

            if (linearLayoutManager != null) {
                firstView = linearLayoutManager.getChildAt(0);
            }

            // The position is saved only once scrolling has stopped.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Remember the scroll position
                if (firstView != null) {
                    mPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // The top padding is subtracted so that scrollToPositionWithOffset restores
                    // the same pixel position.
                    mTop = firstView.getTop() - mStoreRecyclerView.getPaddingTop();
                }
            }

            if (isAtLastItem(linearLayoutManager)) {
                loadNextPage();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Also checked on every scroll step, so a fling that reaches the end loads the next
            // page before it stops.
            if (isAtLastItem((LinearLayoutManager) recyclerView.getLayoutManager())) {
                loadNextPage();
            }
        }
    }

    /**
     * Keeps a snapshot of the drawn stores and, when the map is tapped, caches a copy for the map
     * screen and routes there.
     */
    private class StoreMapController implements GoogleMap.OnMapClickListener {

        private StoreSearchResults storeGroup;
        private boolean disabled;

        StoreMapController() {
            // It is built in onMapReady after mMap is set, so the click listener is registered
            // there.
            if (mMap == null) {
                return;
            }

            mMap.setOnMapClickListener(this);
        }

        void disable() {
            this.disabled = true;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // Taps are ignored after disable() or before any stores have been given.
            if (disabled || storeGroup == null) {
                return;
            }

            // A copy is cached, so later changes to storeGroup do not affect the state handed to
            // the map screen.
            StoreSearchMapActivity.StoreMapStateCache.setCachedState(storeGroup.copy());

            final SchemeUrlBuilder urlBuilder = new SchemeUrlBuilder("shopapp://store_search_map");
            final Uri uri = urlBuilder.build();
            mTransitionManager.routeUri(uri);
        }

        void updateStores(List<StoreList.Result.Store> storeList) {
            // A null or empty list still gives an empty group rather than null, so map taps keep
            // routing.
            if (storeList == null || storeList.size() < 1) {
                storeGroup = new StoreSearchResults();
            } else {
                storeGroup = new StoreSearchResults(storeList.toArray(new StoreList.Result.Store[storeList.size()]));
            }
        }
    }

    class MapReadyCallback implements OnMapReadyCallback {

        private final WeakReference<ViewGroup> containerRef;

        MapReadyCallback(ViewGroup container) {
            // Held weakly, so a pending callback does not keep the container view alive.
            containerRef = new WeakReference<>(container);
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            // Needs setLocationPermissionManager to have been called first, because the manager is
            // used here without a null check. The location dot follows GPS state only when
            // permission is granted.
            if (mLocationPermissionManager.isGranted()) {
                mMap.setMyLocationEnabled(GeolocationController.getInstance().isGpsEnabled());
            }
            mMapController = new StoreMapController();

            final UiSettings mapSettings = mMap.getUiSettings();

            mapSettings.setCompassEnabled(false);
            mapSettings.setMapToolbarEnabled(false);

            // Draws results that arrived before the map was ready. false makes the camera jump
            // instead of animating.
            addMarkers(mStoreList, false);

            final ViewGroup container = containerRef.get();
            if (container == null) {
                return;
            }

            // The container is shown 500 ms after the map is set up, unless it has already been
            // collected.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    /**
     * Holder for last searched location
     */
    class LastSearchLocation implements Serializable {
        /**
         * Plain coordinates kept for other components through getLocationByLastSearch.
         */
        public final double lat;
        public final double lng;

        LastSearchLocation(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
