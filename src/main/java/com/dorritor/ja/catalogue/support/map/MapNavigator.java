package com.dorritor.ja.catalogue.support.map;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

/**
 * Hands a store's location, or the route to it, to a maps app outside this one.
 */
public class MapNavigator {

    /**
     * Opens the route from the given position to the store.
     */
    public static void showRoute(@NonNull TransitionManager transitionManager, @NonNull LatLng store, @NonNull LatLng from) {
        // Both ends are "latitude,longitude" pairs. The origin is the given position and the
        // destination is the store.
        transitionManager.openUrl("https://www.google.com/maps/dir/?api=1"
                + "&origin=" + from.latitude + "," + from.longitude
                + "&destination=" + store.latitude + "," + store.longitude);
    }

    /**
     * Opens the store's position with its name as the pin label.
     */
    public static void showStoreLocation(@NonNull TransitionManager transitionManager, @NonNull LatLng store, @NonNull String storeName) {
        // The query names the store's own coordinates, so the 0,0 centre is not what the pin
        // shows. The name is encoded so that spaces or brackets in it cannot break the label:
        // "Madrid Gran Via" becomes Madrid%20Gran%20Via.
        transitionManager.openUrl("geo:0,0?q=" + store.latitude + "," + store.longitude + "(" + Uri.encode(storeName) + ")");
    }
}
