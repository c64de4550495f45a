/*
 * Holds the stores returned by a store search so they can travel in a Parcel, and wraps each one
 * in a StoreItem that turns its text coordinates into a map LatLng. The parcel layout is a count
 * followed by each store written as a Serializable. The Parcel constructor reads that same layout
 * back, and copy does a round trip through it.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.dorritor.ja.catalogue.models.api.store.StoreList;

/*
 * Parcelable list of stores from a store search
 * Encapsulated LatLng conversion logic
 */
public class StoreSearchResults implements Parcelable {
    /**
     * Starts empty, so size() is 0 when no result has been given.
     */
    private StoreList.Result.Store[] stores = new StoreList.Result.Store[0];

    public StoreSearchResults() {
    }

    public StoreSearchResults(StoreList.Result.Store[] stores) {
        this.stores = stores;
    }

    protected StoreSearchResults(Parcel in) {
        int size = in.readInt();
        stores = new StoreList.Result.Store[size];
        for (int i = 0; i < stores.length; i++) {
            stores[i] = (StoreList.Result.Store) in.readSerializable();
        }
    }

    public StoreItem getItem(int index) {
        // Out-of-range indexes, including any index into an empty list, give null instead of
        // throwing.
        if (index < 0 || index >= stores.length) {
            return null;
        }

        return new StoreItem(stores[index]);
    }

    /**
     * Duplicate by Parcel operation
     */
    public StoreSearchResults copy() {
        // Writing and then reading back deserializes every store anew, so the copy shares no Store
        // objects with this instance.
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            // Rewinds to the start before reading; otherwise the read would begin after the
            // written data.
            p.setDataPosition(0);
            return StoreSearchResults.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    public int size() {
        return stores.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as count 0, so it reads back as an empty array.
        if (stores == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(stores.length);
        }
        if (stores != null) {
            for (StoreList.Result.Store s : stores) {
                dest.writeSerializable(s);
            }
        }
    }

    public static final Creator<StoreSearchResults> CREATOR = new Creator<StoreSearchResults>() {
        @Override
        public StoreSearchResults createFromParcel(Parcel in) {
            return new StoreSearchResults(in);
        }

        @Override
        public StoreSearchResults[] newArray(int size) {
            return new StoreSearchResults[size];
        }
    };

    public static class StoreItem {
        public StoreItem(StoreList.Result.Store store) {
            this.store = store;
        }

        private final StoreList.Result.Store store;

        public StoreList.Result.Store getStore() {
            return store;
        }

        @Nullable
        public LatLng getLatLng() {
            double lat;
            double lon;

            try {
                // Returns null when either coordinate string is not a number, e.g. lat "35.6" with
                // lon "abc".
                lat = Double.parseDouble(store.lat);
                lon = Double.parseDouble(store.lon);
            } catch (NumberFormatException ex) {
                return null;
            }

            return new LatLng(lat, lon);
        }
    }
}
