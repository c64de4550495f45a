/*
 * Builds request parameters for a store-details lookup, adding each option only when it is set.
 */
package com.dorritor.ja.catalogue.models.api.store;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Param;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailsQuery {

    public int storeId;

    public ClosedFilter includeClosed;

    public Language language;

    /**
     * Maps to the 1 or 0 that include_closed would carry.
     */
    public enum ClosedFilter {
        True(1)
        , False(0);

        private final int mValue;

        ClosedFilter(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum Language {
        Local("local")
        , English("english");

        private final String mValue;

        Language(@NonNull String value) {
            mValue = value;
        }

        @NonNull
        public String getValue() {
            return mValue;
        }
    }

    public List<Param> toParams() {
        List<Param> params = new ArrayList<>();

        // Example: storeId 123, includeClosed False and language English give store_id=123 and
        // lang=english; storeId 0 is treated as unset.
        if (storeId != 0) {
            params.add(new ArrayParam("store_id", storeId));
        }

        // Only True is sent, as include_closed=1; null and False both leave the parameter out.
        if (includeClosed != null && includeClosed != ClosedFilter.False) {
            params.add(new ArrayParam("include_closed", includeClosed.getValue()));
        }

        if (language != null) {
            params.add(new ArrayParam("lang", language.getValue()));
        }

        return params;
    }

}
