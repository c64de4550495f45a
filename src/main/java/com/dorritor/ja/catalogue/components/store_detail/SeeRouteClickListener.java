/*
 * Handles taps on the route button of the store detail screen. It reads the loaded store data,
 * decides whether the device's own location can be used, and builds a confirmation message to
 * match. It then opens a two-button dialog whose NavigateDialogListener carries that decision and
 * the store coordinates forward.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.permission.LocationPermission;

class SeeRouteClickListener implements View.OnClickListener {
    final StoreDetailController controller;
    final LocationPermission locationPermission;
    final TransitionManager transitionManager;

    SeeRouteClickListener(StoreDetailController controller, LocationPermission locationPermission, TransitionManager transitionManager) {
        this.controller = controller;
        this.locationPermission = locationPermission;
        this.transitionManager = transitionManager;
    }

    @Override
    public void onClick(View view) {
        // A tap before the store detail has loaded, or on a store with no name, does nothing.
        StoreDetailData storeDetail = controller.getStoreDetailData();
        if (null == storeDetail || null == storeDetail.getStoreName()) {
            return;
        }

        // The no-fallback getter is used, so a store without coordinates shows no dialog at all.
        LatLng latLng = storeDetail.getLatLngNoFallback();
        if (null == latLng) {
            return;
        }

        // All three checks must pass: GPS on, location services on, and permission granted. If any
        // one fails, the store-location message and the store-only map are used.
        boolean useCurrentLocation = GeolocationController.getInstance().isGpsEnabled()
                && ViewUtils.isLocationEnabled(view.getContext())
                && locationPermission.isGranted();
        String dialogMessage;
        if (useCurrentLocation) {
            dialogMessage = String.format(
                    new BaseBindingResources().store_detail_confirm_navigate,
                    storeDetail.getStoreName());
        } else {
            // The store-location template takes the store name twice, so both format arguments are
            // the same string.
            dialogMessage = String.format(
                    new BaseBindingResources().store_detail_confirm_store_location_android,
                    storeDetail.getStoreName(), storeDetail.getStoreName());
        }

        // Every single quote in the formatted message becomes a double quote; the apostrophe has
        // no special meaning in the regex, so it matches literally.
        dialogMessage = dialogMessage.replaceAll("'", "\"");
        CommonDialog.CommonDismissListener dismissListener = new NavigateDialogListener(this,
                useCurrentLocation,latLng, storeDetail);

        CommonDialog.openDialog(
                transitionManager,
                dialogMessage,
                new BaseBindingResources().message_ok,
                new BaseBindingResources().message_cancel,
                dismissListener
        );
    }
}
