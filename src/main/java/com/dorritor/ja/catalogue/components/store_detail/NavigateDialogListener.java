/*
 * Reacts to the closing of the confirmation dialog opened by the route button. If the user could
 * be located, it requests a cached location, and LocationResultListener later draws the route.
 * Otherwise it shows only the store's position, labelled with its name.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import com.google.android.gms.maps.model.LatLng;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.support.map.MapNavigator;

class NavigateDialogListener implements CommonDialog.CommonDismissListener {
    final SeeRouteClickListener listener;
    final boolean useCurrentLocation;
    final LatLng latLng;
    final StoreDetailData storeDetailData;

    NavigateDialogListener(SeeRouteClickListener listener, boolean useCurrentLocation, LatLng latLng, StoreDetailData storeDetailData) {
        this.listener = listener;
        this.useCurrentLocation = useCurrentLocation;
        this.latLng = latLng;
        this.storeDetailData = storeDetailData;
    }

    @Override
    public void onDismiss(int selectedIndex) {
        // Only selection index 1 does anything; every other index just closes the dialog without
        // navigating.
        switch (selectedIndex) {
            case 1:
                if (useCurrentLocation) {
                    // CACHED_LOCATION is passed, so the result may be a previously stored fix
                    // rather than a new one.
                    GeolocationController.getInstance().requestLocation(
                            new LocationResultListener(this),
                            GeolocationController.LocationMode.CACHED_LOCATION
                    );
                } else {
                    MapNavigator.showStoreLocation(listener.transitionManager, latLng, storeDetailData.getStoreName());
                }
                break;
        }
    }
}
