/*
 * Result type that CouponModel.getCoupons delivers to its callback: an array of entries, each
 * pairing a coupon definition with a member_coupon_id and usage data. Usage data holds a delivery
 * time, a use count and a history of usages and reactivations, each with its own time value.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class CouponList extends ReflectiveModel {

    public Coupons[] coupons;

    public static class Coupons extends ReflectiveModel {
        public Coupon coupon;
        public String member_coupon_id;
        public UsageData usage_data;

        public static class Coupon extends ReflectiveModel {
            /**
             * Several flags such as combinable and has_barcode are ints rather than booleans,
             * while max_usage_per_customer and n_combinable are strings; this class does no
             * conversion.
             */
            public int combinable;
            public String comment_1;
            public String comment_2;
            public String comment_3;
            public String description;
            public long end_time;
            public String[] environments;
            public String gds_id;
            public int has_barcode;
            public String id;
            public Images images;
            public String max_usage_per_customer;
            public String n_combinable;
            public String name;
            public int priority;
            public long start_time;
            public int status;
            public int type;

            public static class Images extends ReflectiveModel {
                /**
                 * Holds one image under the field sp, with its URL and pixel size.
                 */
                public Image sp;

                public static class Image extends ReflectiveModel {
                    public int height;
                    public String url;
                    public int width;
                }
            }
        }

        public static class UsageData extends ReflectiveModel {
            public long delivered_at;
            public History history;
            public int use_cnt;

            public static class History extends ReflectiveModel {
                public Reactivation[] reactivations;
                public Usage[] usages;

                public static class Reactivation extends ReflectiveModel {
                    public long reactivated_at;
                }

                public static class Usage extends ReflectiveModel {
                    public long used_at;
                }
            }
        }
    }
}
