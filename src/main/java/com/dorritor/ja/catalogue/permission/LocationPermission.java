/*
 * Requests fine and coarse location for a fragment or activity host and splits denials into
 * ordinary, permanent and automatic ones. A permanent denial sets a saved auto-denied flag in
 * preferences. Any later isGranted check that finds fine location held clears the flag. While the
 * flag stays set, onDenied reports an automatic denial. A grant also notifies the listeners in
 * PermissionListenerRegistry.
 */
package com.dorritor.ja.catalogue.permission;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AppPreferences;

public class LocationPermission extends PermissionRequester {

    public interface LocationCallback {
        void onLocationDenied();
        void onLocationAutoDenied();
        void onLocationPermanentlyDenied();
        void onLocationGranted();
    }

    private static final String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Stores whether location permission counts as automatically denied.
     */
    private static void setAutoDenied(Context context, boolean autoDenied) {
        new AppPreferences(context)
                .edit()
                .putBoolean("location_permission_auto_denied", autoDenied)
                .apply();
    }

    /**
     * Static so it can run without a requester. Only the fine-location grant is checked, and the
     * flag is only ever cleared here, never set.
     */
    public static boolean clearAutoDeniedIfGranted(Context context) {
        boolean granted = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (granted) {
            setAutoDenied(context, false);
        }
        return granted;
    }

    /**
     * Static, so once any instance requests, isRequested returns true for every instance for the
     * rest of the process.
     */
    private static boolean requested = false;

    private LocationCallback callback;
    public LocationPermission(Fragment fragment) {
        super(fragment);
    }
    public LocationPermission(CatalogueBaseActivity activity) { super(activity); }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getRequestCode() {
        return 5000;
    }

    @Override
    protected String getPrimaryPermission() {
        // Fine
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    @Override
    protected String[] getPermissions() {
        // Fine, coarse
        return locationPermissions;
    }

    /**
     * isAutoDenied calls isGranted, which also clears the flag if the permission has been granted
     * in the meantime.
     */
    @Override
    protected void onDenied() {
        if (callback != null) {
            if (isAutoDenied()) {
                callback.onLocationAutoDenied();
            } else {
                callback.onLocationDenied();
            }
        }
    }

    /**
     * Setting the flag here is what lets later onDenied calls report onLocationAutoDenied instead
     * of onLocationDenied.
     */
    @Override
    protected void onPermanentlyDenied() {
        setAutoDenied(getHostContext(), true);

        if (callback != null) {
            callback.onLocationPermanentlyDenied();
        }
    }

    /**
     * Registry listeners are notified after the callback, and also when no callback is set.
     */
    @Override
    protected void onGranted() {
        if (callback != null) {
            callback.onLocationGranted();
        }
        PermissionListenerRegistry.getInstance().notifyListeners();
    }

    @Override
    public void requestPermissions() {
        requested = true;
        super.requestPermissions();
    }

    public boolean isRequested() {
        return requested;
    }

    @Override
    public boolean isGranted() {
        boolean granted = super.isGranted();
        if (granted) {
            // Being granted clears the auto-denied flag
            setAutoDenied(getHostContext(), false);
        }
        return granted;
    }

    /**
     * True if permission is not granted and was previously marked as automatically denied.
     */
    public boolean isAutoDenied() {
        return !isGranted() && new AppPreferences(getHostContext()).getBoolean("location_permission_auto_denied", false);
    }
}
