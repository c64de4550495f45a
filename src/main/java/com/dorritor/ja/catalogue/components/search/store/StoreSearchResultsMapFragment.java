/*
 * Shows store-search results on a Google map. Once the map is ready, it positions the camera,
 * turns on the zoom and my-location controls, and adds one marker per store that has a parseable
 * position. Results come from the host StoreSearchMapActivity through checkLocationSetting, and
 * the default camera values and the check-in flag come from the cached Start configuration.
 * Tapping a marker's info window builds an in-app scheme URI for the store and hands it to the
 * activity's message view for routing.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.search.store.view.MapMarkerInfoAdapter;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.store.StoreList;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler.SchemeUrlBuilder;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.permission.LocationPermission;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchResultsMapFragment extends com.google.android.gms.maps.SupportMapFragment implements com.google.android.gms.maps.OnMapReadyCallback,
        com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {
    /**
     * Set in onMapReady before the camera and marker helpers, which are called only from there,
     * use it.
     */
    private com.google.android.gms.maps.GoogleMap map;
    /**
     * Created along with this fragment; permission results are forwarded to it from
     * onRequestPermissionsResult.
     */
    private LocationPermission permissionHelper = new LocationPermission(this);

    /**
     * Moves the camera to show up to three stores with a known position,
     * or to the default location when none is known.
     */
    private void moveCameraToStores() {
        // The host must be a StoreSearchMapActivity, or the cast fails.
        StoreSearchResults items = ((StoreSearchMapActivity) getActivity()).checkLocationSetting();

        List<com.google.android.gms.maps.model.LatLng> positions = new ArrayList<>();
        // Collects at most the first three stores that have a position, skipping those without
        // one; e.g. with five stores where the second lacks coordinates, stores one, three and
        // four are used.
        for (int i = 0; i < items.size(); i++) {
            StoreSearchResults.StoreItem item = items.getItem(i);
            LatLng itemPosition = item.getLatLng();
            if (itemPosition != null) {
                positions.add(itemPosition);
                if (positions.size() >= 3) {
                    break;
                }
            }
        }

        Start start = MobileAppModel.getInstance().getCachedStart();
        // Without a cached configuration, the camera is left where it is.
        if (start == null) {
            return;
        }

        float zoomLevel = start.getFloat("map_initial_scale");

        com.google.android.gms.maps.CameraUpdate cam;
        // With no positions, the camera centres on the configured default at the configured zoom;
        // with one, it centres on that store; with two or three, it fits them all with padding and
        // ignores zoomLevel.
        if (positions.isEmpty()) {
            double defaultLatitude = start.getDouble("location_default_latitude");
            double defaultLongitude = start.getDouble("location_default_longitude");
            com.google.android.gms.maps.model.LatLng defaultPosition = new com.google.android.gms.maps.model.LatLng(defaultLatitude, defaultLongitude);

            cam = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(defaultPosition, zoomLevel);
        } else if (positions.size() == 1) {
            cam = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(positions.get(0), zoomLevel);
        } else {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            int count = 0;
            for (com.google.android.gms.maps.model.LatLng position : positions) {
                builder.include(position);
                if ((++count) >= 3) {
                    break;
                }
            }
            // The padding dimension is converted to whole pixels.
            int padding = (int) getResources().getDimension(R.dimen.store_search_large_map_padding);
            cam = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
        }

        // newLatLngBounds needs the map to have a size, and moveCamera throws
        // IllegalStateException before layout, so the same update is retried once the map reports
        // it has loaded.
        try {
            map.moveCamera(cam);
        } catch (IllegalStateException e) {
            final com.google.android.gms.maps.CameraUpdate pendingUpdate = cam;
            map.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    map.moveCamera(pendingUpdate);
                }
            });
        }
    }

    private void addStoreMarkers() {
        StoreSearchResults items = ((StoreSearchMapActivity) getActivity()).checkLocationSetting();
        // No stores means no markers are added and no icon is loaded.
        if (items.size() < 1) {
            return;
        }
        com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.uniqlo_logo_pin);
        for (int i = 0; i < items.size(); i++) {
            StoreSearchResults.StoreItem item = items.getItem(i);
            LatLng itemPosition = item.getLatLng();
            if (itemPosition != null) {
                com.google.android.gms.maps.model.MarkerOptions opts = new com.google.android.gms.maps.model.MarkerOptions();
                opts.position(itemPosition);
                opts.icon(icon);
                opts.title(item.getStore().store_name.toString());
                com.google.android.gms.maps.model.Marker marker = map.addMarker(opts);
                // The anchor is given as fractions of the icon size; a vertical value above 1 puts
                // the anchor point below the icon, so the pin is drawn above its position.
                marker.setAnchor(0.52f, 2.05f);
                // The tag carries the store so onInfoWindowClick can recover it.
                marker.setTag(item.getStore());

                // The map holds one info window adapter, so each call replaces the previous one,
                // and the adapter built with the last marker is the one in use.
                map.setInfoWindowAdapter(new MapMarkerInfoAdapter(marker, getActivity().getLayoutInflater()));
            }
        }
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        map = googleMap;

        // The camera is moved before the markers are added; both read the same result set from the
        // activity.
        moveCameraToStores();

        com.google.android.gms.maps.UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomControlsEnabled(true);
        // My-location is enabled only when location permission is granted, and then follows
        // whether GPS is on.
        if (permissionHelper.isGranted()) {
            boolean gpsEnabled = GeolocationController.getInstance().isGpsEnabled();
            map.setMyLocationEnabled(gpsEnabled);
        }

        map.setOnMarkerClickListener((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) this);
        map.setOnInfoWindowClickListener((com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener) this);

        addStoreMarkers();
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        // Returning false keeps the map's default behaviour of centring the marker and opening its
        // info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        Object o = marker.getTag();
        // Markers without a Store tag are ignored.
        if (o != null && o instanceof StoreList.Result.Store) {
            StoreList.Result.Store store = (StoreList.Result.Store) o;
            AppLog.logInfo(StoreSearchResultsMapFragment.class.toString(), "Going to go to check-in screen of the store:" + store.store_name.toString());

            Start start = MobileAppModel.getInstance().getCachedStart();
            if (start == null) {
                return;
            }
            // A config value of 1 routes to check-in with the store's query parameters from
            // CheckInStore; any other value opens the store detail screen by store id.
            boolean storeCheckinAvailable = start.getInt("store_checkin_available") == 1;

            SchemeUrlBuilder suBuilder;
            if (storeCheckinAvailable) {
                suBuilder = new SchemeUrlBuilder("shopapp://checkin");
                CheckInStore.createFrom(store).addQueryTo(suBuilder);
            } else {
                suBuilder = new SchemeUrlBuilder("shopapp://store_detail");
                suBuilder.addQuery("store_no", store.store_id);
            }

            // Both targets get transition=push before the URI is built and routed through the
            // activity.
            suBuilder.addQuery("transition", "push");
            Uri url = suBuilder.build();
            ((StoreSearchMapActivity) getActivity()).getMessageView().routeUri(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Map setup starts here; onMapReady runs once the map is available.
        getMapAsync(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result after the default handling so the helper sees the outcome.
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }
}
