/*
 * An app-wide singleton, obtained from MainApplication, that holds a FIFO queue of CheckInStore
 * values. The head of the queue, read by peekStore, is the current check-in store. fetchStores is
 * separate from the queue: it requests the device location, then searches for stores within the
 * cached Start's "check_in_distance" and hands them to the callback. Fetched stores are not queued
 * here, so callers add them with addStore.
 */
package com.dorritor.ja.catalogue.components.check_in;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.store.StoreList;
import com.dorritor.ja.catalogue.models.api.store.StoreModel;
import com.dorritor.ja.catalogue.models.api.store.StoreSearchParams;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class CheckInStoreQueue {

    public interface StoresCallback {
        void onStoresLoaded(@NonNull StoreList.Result.Store[] result);
    }

    /**
     * The callback is never called when no Start is cached or when the search fails.
     */
    private void searchStores(double latitude, double longitude, @NonNull final StoresCallback callback) {
        StoreSearchParams params = new StoreSearchParams();

        params.latitude = String.valueOf(latitude);
        params.longitude = String.valueOf(longitude);
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return;
        }
        params.maxDistance = start.get("check_in_distance");

        StoreModel.getInstance().searchStore(params, new ResponseCallback<StoreList>() {
            @Override
            public void onSuccess(@NonNull StoreList value) {
                StoreList.Result.Store[] stores = value.result.stores;
                // A null store array becomes an empty one, so onStoresLoaded always receives a
                // non-null array.
                if (stores == null) {
                    stores = new StoreList.Result.Store[0];
                }
                callback.onStoresLoaded(stores);
            }

            @Override
            public void onFailure(int errorCode, @Nullable StoreList result) {
            }
        });
    }

    private Queue<CheckInStore> stores = new LinkedList<CheckInStore>();

    private CheckInStoreQueue() {
    }

    public static CheckInStoreQueue getInstance() {
        return MainApplication.getInstance().getSingleton(CheckInStoreQueue.class);
    }

    /**
     * On an empty queue the NoSuchElementException is swallowed, so the call does nothing.
     */
    public void removeFirst() {
        try {
            stores.remove();
        } catch (NoSuchElementException e) {
        }
    }

    /**
     * Each location the controller delivers starts one store search with that latitude and
     * longitude.
     */
    public void fetchStores(@NonNull final StoresCallback callback) {
        GeolocationController.LocationCallback locationCallback = new GeolocationController.LocationCallback() {
            @Override
            public void onLocation(double latitude, double longitude, @NonNull GeolocationController.LocationSource source) {
                searchStores(latitude, longitude, callback);
            }
        };
        GeolocationController.getInstance().requestLocation(locationCallback, GeolocationController.LocationMode.UPDATE_LOCATION);
    }

    public void addStore(@NonNull CheckInStore checkInStore) {
        stores.add(checkInStore);
    }

    /**
     * Returns null when the queue is empty. The store is not removed.
     */
    @Nullable
    public CheckInStore peekStore() {
        return stores.peek();
    }

    public boolean hasStores() {
        return !stores.isEmpty();
    }
}
