package com.dorritor.ja.catalogue.lib.map;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.search.store.ScrollViewMapFragment;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.permission.LocationPermission;
import com.dorritor.ja.catalogue.permission.PermissionListenerRegistry;

/**
 * Shows one store on a small map inside a scroll view. The map is a ScrollViewMapFragment put
 * into the given container; its overlay keeps the scroll view from taking the map's drags.
 */
public class MapController implements OnMapReadyCallback, PermissionListenerRegistry.PermissionListener {
    private GoogleMap map;
    private LocationPermission locationPermission;
    private LatLng markerPosition;
    private String markerTitle;

    public MapController(@NonNull CommonScrollView scrollView, @IdRes int mapFragmentId) {
        Context context = scrollView.getContext();
        // A view's context may wrap the activity, so it is unwrapped until the FragmentActivity is
        // found. If none is found, the cast below throws ClassCastException.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ScrollViewMapFragment mapFragment = new ScrollViewMapFragment();
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(mapFragmentId, mapFragment)
                .commit();
        // The map arrives later in onMapReady. Calls made before then only record state.
        mapFragment.getMapAsync(this);
    }

    public void setLocationPermission(@NonNull LocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }

    /**
     * Permission changes are followed only while resumed.
     */
    public void pause() {
        PermissionListenerRegistry.getInstance().removeListener(this);
    }

    public void resume() {
        PermissionListenerRegistry.getInstance().addListener(this);
        updateMyLocation();
    }

    /**
     * Replaces the marker and centres the map on it; before the map is ready it is kept until then.
     */
    public void showMarker(@NonNull LatLng position, String title) {
        markerPosition = position;
        markerTitle = title;
        if (map == null) {
            return;
        }
        // Clearing removes the earlier marker and any other overlay, so only one store is shown.
        map.clear();
        map.addMarker(new MarkerOptions().position(position).title(title));
        Start start = MobileAppModel.getInstance().getCachedStart();
        // Without a cached start config the zoom is 0, which shows the whole world.
        float zoom = start == null ? 0 : start.getFloat("map_initial_scale");
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        updateMyLocation();
        // Replays a marker that was asked for before the map was ready.
        if (markerPosition != null) {
            showMarker(markerPosition, markerTitle);
        }
    }

    @Override
    public void onPermissionChanged() {
        updateMyLocation();
    }

    /**
     * My-location is shown only with permission, and only if GPS is on.
     */
    private void updateMyLocation() {
        // Without the permission, enabling my-location would throw a SecurityException. With it,
        // the layer follows the GPS setting and can be turned off again.
        if (map != null && locationPermission != null && locationPermission.isGranted()) {
            map.setMyLocationEnabled(GeolocationController.getInstance().isGpsEnabled());
        }
    }
}
