/*
 * Holds optional store-search filters as public fields and turns them into query parameters for a
 * store search request. Callers set only the fields they need and then call toQueryParams. That
 * method adds one ArrayParam for each field that differs from its unset state, so an untouched
 * instance yields an empty list. Each enum field carries the exact value sent for its constant.
 * The set of item codes is joined into one comma-separated value.
 */
package com.dorritor.ja.catalogue.models.api.store;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Param;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class StoreSearchParams {

    /**
     * Each constant carries the string code sent as store_type_code; the constant's name itself is
     * never sent.
     */
    public enum StoreType {
        Normal("1000"),
        Large("1001"),
        ExtraLarge("1005");

        @NonNull
        private final String mValue;

        StoreType(@NonNull String value) {
            mValue = value;
        }

        @NonNull
        public String getValue() {
            return mValue;
        }
    }

    /**
     * These codes are sent together, comma-joined, under the single key store_item_code.
     */
    public enum StoreItemCode {
        Baby("10001"),
        Kids("10002"),
        Women("10003"),
        Men("10004"),
        Maternity("10005");

        @NonNull
        private final String mValue;

        StoreItemCode(@NonNull String value) {
            mValue = value;
        }

        @NonNull
        public String getValue() {
            return mValue;
        }
    }


    /**
     * Sent as 1 or 0, but toQueryParams drops False, so only True ever reaches the request.
     */
    public enum IncludeClosedFlag {
        True(1),
        False(0);

        private final int mValue;

        IncludeClosedFlag(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Unlike IncludeClosedFlag, both values are sent: False goes out as parking_flg=0.
     */
    public enum ParkingFlag {
        True(1),
        False(0);

        private final int mValue;

        ParkingFlag(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum ClickAndCollectFlag {
        True(1),
        False(0);

        private final int mValue;

        ClickAndCollectFlag(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum Language {
        Local("local"),
        English("english");

        @NonNull
        private final String mValue;

        Language(@NonNull String value) {
            mValue = value;
        }

        @NonNull
        public String getValue() {
            return mValue;
        }
    }


    public String latitude;
    public String longitude;
    public String keyword;
    public String area1Code;
    /**
     * 100 doubles as the "unset" marker, so setting limit to exactly 100 sends nothing. For
     * example, limit=50 adds limit=50, while limit=100 adds no parameter.
     */
    public int limit = 100;
    /**
     * Zero counts as unset and is never sent; any other value, negative included, is sent as is.
     */
    public int offset;
    public String sort;
    public StoreType storeType;
    public String storeId;
    public IncludeClosedFlag includeClosed;
    /**
     * An EnumSet iterates in declaration order, so {Men, Baby} is sent as "10001,10004" whatever
     * the insertion order. An empty, non-null set still adds store_item_code with an empty value.
     */
    public EnumSet<StoreItemCode> storeItemCodes;
    public ParkingFlag parking;
    public String maxDistance;
    public ClickAndCollectFlag clickAndCollect;
    public Language language;

    /**
     * Builds a new list on every call, in fixed field order, skipping null fields and the numeric
     * defaults. No value is checked for format or range here.
     */
    public List<Param> toQueryParams() {
        List<Param> params = new ArrayList<>();
        if (latitude != null) {
            params.add(new ArrayParam("lat", latitude));
        }
        if (longitude != null) {
            params.add(new ArrayParam("lon", longitude));
        }
        if (keyword != null) {
            params.add(new ArrayParam("keyword", keyword));
        }
        if (area1Code != null) {
            params.add(new ArrayParam("area1_code", area1Code));
        }
        if (limit != 100) {
            params.add(new ArrayParam("limit", limit));
        }
        if (offset != 0) {
            params.add(new ArrayParam("offset", offset));
        }
        if (sort != null) {
            params.add(new ArrayParam("sort", sort));
        }
        if (storeType != null) {
            params.add(new ArrayParam("store_type_code", storeType.getValue()));
        }
        if (storeId != null) {
            params.add(new ArrayParam("store_id", storeId));
        }
        // A null flag and False both leave include_closed out, so the request sees no difference
        // between them.
        if (includeClosed != null && includeClosed != IncludeClosedFlag.False) {
            params.add(new ArrayParam("include_closed", includeClosed.getValue()));
        }
        if (storeItemCodes != null) {
            StringBuilder sb = new StringBuilder();
            for (StoreItemCode code : storeItemCodes) {
                // A separator goes before every code except the first, so the value never has a
                // leading or trailing comma.
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(code.getValue());
            }
            params.add(new ArrayParam("store_item_code", sb.toString()));
        }
        if (parking != null) {
            params.add(new ArrayParam("parking_flg", parking.getValue()));
        }
        if (maxDistance != null) {
            params.add(new ArrayParam("max_distance", maxDistance));
        }
        if (clickAndCollect != null) {
            params.add(new ArrayParam("click_and_collect_flg", clickAndCollect.getValue()));
        }
        if (language != null) {
            params.add(new ArrayParam("lang", language.getValue()));
        }
        return params;
    }
}
