/*
 * Turns a location fix into a route display: when the geolocation controller reports a position,
 * it shows a route between the store's coordinates and the reported point.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.support.map.MapNavigator;

class LocationResultListener implements GeolocationController.LocationCallback {
    final NavigateDialogListener navigateDialogListener;

    LocationResultListener(NavigateDialogListener navigateDialogListener) {
        this.navigateDialogListener = navigateDialogListener;
    }

    @Override
    public void onLocation(double latitude, double longitude, @NonNull GeolocationController.LocationSource locationSource) {
        // The location source is ignored, so cached and fresh fixes are handled the same way; the
        // navigator and store position both come from the dialog listener that created this
        // object.
        MapNavigator.showRoute(
                navigateDialogListener.listener.transitionManager,
                navigateDialogListener.latLng,
                new LatLng(latitude, longitude)
        );
    }
}
