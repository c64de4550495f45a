/*
 * Takes the user through turning location on: first a confirmation dialog, then the location
 * permission request, then the system location settings if permission is granted but location is
 * switched off. gpsPending is set when a request starts and cleared when the user refuses in the
 * dialog or a permission outcome arrives, so callers can poll isPending. Each outcome stores
 * whether location services are on. requestGpsOnce uses a second preference so it starts the flow
 * at most once for the stored preferences.
 */
package com.dorritor.ja.catalogue.dialog;

import android.content.Context;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.permission.LocationPermission;

public class GpsSettingsHelper {
    private CatalogueBaseActivity application;
    private LocationPermission gpsSettings;
    private TransitionManager dialogHost;
    private boolean gpsPending;

    public GpsSettingsHelper(CatalogueBaseActivity activity, LocationPermission gpsSettings, TransitionManager dialogHost) {
        this.application = activity;
        this.gpsSettings = gpsSettings;
        this.dialogHost = dialogHost;
    }
    /**
     * The saved flag reflects the device's location switch, not the permission result. Location
     * settings open only when permission was granted and location is off.
     */
    private void onGpsResult(boolean granted){
        gpsPending = false;
        boolean gpsEnabled = ViewUtils.isLocationEnabled(appContext());
        saveGpsEnabled(gpsEnabled);
        if(granted && !gpsEnabled){
            dialogHost.openLocationSettings();
        }
    }
    private void saveGpsEnabled(boolean enabled){
        new AppPreferences(appContext()).edit()
                .putBoolean("settings.gps_enabled", enabled).apply();
    }
    private Context appContext(){
        return application.getApplicationContext();
    }

    /**
     * If permission is already held, the system prompt is skipped. Otherwise the callback must be
     * set before requestPermissions so that each outcome comes back to onGpsResult.
     */
    private void requestLocationEnable() {
        if (gpsSettings.isGranted()) {
            onGpsResult(true);
        } else {
            gpsSettings.setCallback(new LocationPermission.LocationCallback() {
                @Override
                public void onLocationDenied() {
                    onGpsResult(false);
                }

                @Override
                public void onLocationAutoDenied() {
                    // Only the auto-denied case also shows the location-disabled message, after
                    // recording the refusal.
                    onGpsResult(false);
                    showDisabledMessage();
                }

                @Override
                public void onLocationPermanentlyDenied() {
                    onGpsResult(false);
                }



                @Override
                public void onLocationGranted() {
                    onGpsResult(true);
                }
            });
            gpsSettings.requestPermissions();
        }
    }

    private void showRequiredDialog() {
        BaseBindingResources base = new BaseBindingResources();
        CommonDialog.openDialog(dialogHost, base.common_message_gps_required, base.message_ok, base.message_cancel, new CommonDialog.CommonDismissListener() {
            @Override
            public void onDismiss(int i) {
                // Any result other than DIALOG_RESULT_POSITIVE counts as a refusal: it stores false
                // and does not ask for permission.
                if (i != CommonDialog.DIALOG_RESULT_POSITIVE) {
                    // Every non-positive result clears the pending state here, so isPending does
                    // not stay true after a refusal.
                    gpsPending = false;
                    saveGpsEnabled(false);
                    return;
                }
                requestLocationEnable();
            }
        });
    }

    public boolean isLocationAutoDenied(){
        return gpsSettings.isAutoDenied();
    }

    public boolean isPending() {
        return gpsPending;
    }

    public void requestGps(){
        gpsPending = true;
        showRequiredDialog();
    }

    public void requestGpsOnce() {
        AppPreferences prefs = new AppPreferences(appContext());
        // The flag is written before the dialog opens, so even a cancelled dialog is not offered
        // again by this method.
        String ONE_TIME = "settings.gps_allow_once";
        if (prefs.getBoolean(ONE_TIME, false)) {
            return;
        }
        prefs.edit().putBoolean(ONE_TIME, true).apply();
        gpsPending = true;
        showRequiredDialog();
    }

    public void showDisabledMessage() {
        BaseBindingResources base = new BaseBindingResources();
        // Shows a single OK button with a no-op listener. It changes neither gpsPending nor the
        // stored preference.
        CommonDialog.openDialog(dialogHost, base.settings_location_disable_dialog_message_android, base.message_ok, null, i -> {
        });
    }
}
