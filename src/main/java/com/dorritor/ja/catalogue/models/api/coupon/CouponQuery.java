/*
 * Builds query parameters for the coupon list request from optional filter fields. Each enum pairs
 * a constant with the string sent to the server, and toParams turns each field that is set into an
 * ArrayParam. It leaves out int fields equal to 0 and reference fields that are null.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Param;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class CouponQuery {

    private static final String[] EMPTY_WITH = new String[] {};

    public enum SaleChannel {
        Ec("ec"), Store("store");

        @NonNull
        public String getValue() {
            return mValue;
        }

        private final String mValue;
        SaleChannel(@NonNull String value) {
            mValue = value;
        }
    }

    public enum SortOrder {
        Asc("asc"), Desc("desc");
        @NonNull
        public String getValue() {
            return mValue;
        }

        private final String mValue;
        SortOrder(@NonNull String value) {
            mValue = value;
        }
    }

    public enum SortBy {
        Priority("priority"),
        StartTime("start_time"),
        CreationTime("creation_time"),
        DeliveryTime("delivery_time");

        @NonNull
        public String getValue() {
            return mValue;
        }

        private final String mValue;
        SortBy(@NonNull String value) {
            mValue = value;
        }
    }

    /**
     * Int flags: a nonzero value is sent as is, and 0 leaves the parameter out.
     */
    public int combinableOnly;
    public EnumSet<SaleChannel> environments;
    public SortOrder order;
    public SortBy sortBy;
    public String[] storeIds;
    public int testMode;
    public int validate;
    public int withAll;

    /**
     * Builds a new mutable list on each call, so callers such as GetCouponsTask can append their
     * own params. For example, order Desc and sortBy StartTime, with all else at default, yield
     * order=desc and sort_by=start_time.
     */
    public List<Param> toParams() {
        List<Param> params = new ArrayList<>();
        if (this.combinableOnly != 0) {
            params.add(new ArrayParam("combinable_only", this.combinableOnly));
        }
        if (this.environments != null) {
            // EnumSet iterates in declaration order, so a set of Store and Ec yields ["ec",
            // "store"]; a non-null empty set still adds environments with an empty array.
            List<String> channels = new ArrayList<>();
            for (SaleChannel channel : this.environments) {
                channels.add(channel.getValue());
            }
            ArrayParam param = new ArrayParam("environments", channels.toArray(new String[channels.size()]));
            params.add(param);
        }
        if (this.order != null) {
            params.add(new ArrayParam("order", this.order.getValue()));
        }
        if (this.sortBy != null) {
            params.add(new ArrayParam("sort_by", this.sortBy.getValue()));
        }
        if (this.storeIds != null) {
            params.add(new ArrayParam("store_ids", this.storeIds));
        }
        if (this.testMode != 0) {
            params.add(new ArrayParam("test_mode", this.testMode));
        }
        if (this.validate != 0) {
            params.add(new ArrayParam("validate", this.validate));
        }
        if (this.withAll != 0) {
            // A nonzero withAll sends a single "with_*" param carrying its value.
            params.add(new ArrayParam("with_*", this.withAll));
        } else {
            for (String with: EMPTY_WITH) {
                params.add(new ArrayParam("with_" + with, 1L));
            }
        }
        return params;
    }
}
