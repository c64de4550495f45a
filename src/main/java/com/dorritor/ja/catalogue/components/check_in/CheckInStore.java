/*
 * A Serializable value holding a check-in store's number, three ims store ids and name, built from
 * Intent extras, a Bundle or three API result types. Intent and Bundle input is read under the
 * ARG_* keys with a caller-given prefix. The store number must parse and be at least 1, or the
 * factory returns null, and missing strings default to "". addQueryTo writes the same five keys,
 * without a prefix, into a scheme URL, and getStoreNo gives the number as text.
 */
package com.dorritor.ja.catalogue.components.check_in;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.collection.FavoriteStores;
import com.dorritor.ja.catalogue.models.api.store.StoreDetails;
import com.dorritor.ja.catalogue.models.api.store.StoreList;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.io.Serializable;

public class CheckInStore  implements Serializable {

    /**
     * The keys are combined with a prefix when reading extras. For example, prefix "checkin_"
     * reads "checkin_store_no".
     */
    public static final String ARG_STORE_ID = "store_no";
    public static final String ARG_IMS_STORE_ID4 = "g1_ims_store_id_4";
    public static final String ARG_IMS_STORE_ID6 = "g1_ims_store_id_6";
    public static final String ARG_IMS_STORE_ID13 = "g1_ims_store_id_13";
    public static final String ARG_STORE_NAME = "store_name";

    /**
     * All fields are final, so a value never changes after construction.
     */
    public final int storeId;
    public final String imsStoreId4;
    public final String imsStoreId6;
    public final String imsStoreId13;
    public final String storeName;

    private CheckInStore(int storeId, String imsStoreId4, String imsStoreId6, String imsStoreId13, String storeName) {
        this.storeId = storeId;
        this.imsStoreId4 = imsStoreId4;
        this.imsStoreId6 = imsStoreId6;
        this.imsStoreId13 = imsStoreId13;
        this.storeName = storeName;
    }

    @Nullable
    public static CheckInStore createFrom(Intent intent, String prefix) {

        if (intent == null || prefix == null) {
            return null;
        }

        // A missing extra makes getStringExtra return null, and Integer.parseInt(null) throws
        // NumberFormatException, so an absent store number also ends in null.
        int storeId = 0;
        try {
            storeId = Integer.parseInt(intent.getStringExtra(prefix + CheckInStore.ARG_STORE_ID));
        } catch (NumberFormatException e) {
            return null;
        }

        // Rejects zero and negative numbers, such as "0" or "-5".
        if (storeId < 1) {
            return null;
        }

        String imsStoreId4 = intent.getStringExtra(prefix + CheckInStore.ARG_IMS_STORE_ID4);
        String imsStoreId6 = intent.getStringExtra(prefix + CheckInStore.ARG_IMS_STORE_ID6);
        String imsStoreId13 = intent.getStringExtra(prefix + CheckInStore.ARG_IMS_STORE_ID13);
        String storeName = intent.getStringExtra(prefix + CheckInStore.ARG_STORE_NAME);

        // Null strings become "", so every field of a returned store is non-null.
        if (imsStoreId4 == null) {
            imsStoreId4 = "";
        }
        if (imsStoreId6 == null) {
            imsStoreId6 = "";
        }
        if (imsStoreId13 == null) {
            imsStoreId13 = "";
        }
        if (storeName == null) {
            storeName = "";
        }

        return new CheckInStore(storeId, imsStoreId4, imsStoreId6, imsStoreId13, storeName);
    }

    @Nullable
    public static CheckInStore createFrom(Bundle bundle, String prefix) {

        if (bundle == null || prefix == null) {
            return null;
        }

        int storeId = 0;
        try {
            // The "0" default makes a missing number parse to 0, which the check below rejects,
            // the same as an explicit zero.
            String storeText = bundle.getString(prefix + CheckInStore.ARG_STORE_ID, "0");
            storeId = Integer.parseInt(storeText);
        } catch (NumberFormatException e) {
            return null;
        }

        if (storeId < 1) {
            return null;
        }

        // Defaults of "" keep the string fields non-null when a key is absent.
        String imsStoreId4 = bundle.getString(prefix + CheckInStore.ARG_IMS_STORE_ID4, "");
        String imsStoreId6 = bundle.getString(prefix + CheckInStore.ARG_IMS_STORE_ID6, "");
        String imsStoreId13 = bundle.getString(prefix + CheckInStore.ARG_IMS_STORE_ID13, "");
        String storeName = bundle.getString(prefix + CheckInStore.ARG_STORE_NAME, "");

        return new CheckInStore(storeId, imsStoreId4, imsStoreId6, imsStoreId13, storeName);
    }

    @Nullable
    public static CheckInStore createFrom(@NonNull FavoriteStores.Entry.Params storeInfo) {
        // Only a number that does not parse is rejected here. No range check is made.
        int storeId = 0;
        try {
            storeId = Integer.parseInt(storeInfo.store_id);
        } catch (NumberFormatException e) {
            return null;
        }

        return new CheckInStore(storeId, storeInfo.g1_ims_store_id_4, storeInfo.g1_ims_store_id_6, storeInfo.g1_ims_store_id_13, storeInfo.store_name.toString());
    }

    @NonNull
    public static CheckInStore createFrom(@NonNull StoreDetails.Result storeInfo) {
        return new CheckInStore(storeInfo.store_id, storeInfo.g1_ims_store_id_4, storeInfo.g1_ims_store_id_6, storeInfo.g1_ims_store_id_13, storeInfo.store_name.toString());
    }

    @NonNull
    public static CheckInStore createFrom(@NonNull StoreList.Result.Store storeInfo) {
        return new CheckInStore(storeInfo.store_id, storeInfo.g1_ims_store_id_4, storeInfo.g1_ims_store_id_6, storeInfo.g1_ims_store_id_13, storeInfo.store_name.toString());
    }

    /**
     * Adds all five values under the unprefixed ARG keys, with the store number as an int.
     */
    public void addQueryTo(UrlSchemeHandler.SchemeUrlBuilder urlBuidler) {
        urlBuidler.addQuery(CheckInStore.ARG_STORE_ID, storeId);
        urlBuidler.addQuery(CheckInStore.ARG_IMS_STORE_ID4, imsStoreId4);
        urlBuidler.addQuery(CheckInStore.ARG_IMS_STORE_ID6, imsStoreId6);
        urlBuidler.addQuery(CheckInStore.ARG_IMS_STORE_ID13, imsStoreId13);
        urlBuidler.addQuery(CheckInStore.ARG_STORE_NAME, storeName);
    }

    /**
     * Decimal text of the number, for example 42 gives "42". resolveUri uses it to fill the
     * store-number placeholder.
     */
    public String getStoreNo() {
        return String.valueOf(storeId);
    }
}
