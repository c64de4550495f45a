/*
 * Response model for a store search: a message plus one Result with total_count, brand_code and an
 * array of Store summaries. Store repeats much of StoreDetails.Result with looser types, so values
 * cannot be copied across field by field without conversion.
 */
package com.dorritor.ja.catalogue.models.api.store;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class StoreList extends ReflectiveModel {

    public String message;
    public Result result;

    public static class Result extends ReflectiveModel {

        /**
         * Taken as sent; nothing here checks it against the length of stores.
         */
        public int total_count;

        public String brand_code;

        public Store[] stores;

        public static class Store extends ReflectiveModel {

            public String open_date;
            public String store_holiday;
            public String municipality;
            public String sat_open_at;
            public int women_flg;
            public String lat;
            public String mon_open_at;
            public String sat_close_at;
            /**
             * Untyped Object array here, unlike StoreDetails.Result.store_images, which is
             * Image[].
             */
            public Object[] store_images;
            public String country_name_short;
            public String sun_close_at;
            /**
             * Named parking_flg here, while StoreDetails.Result uses parking_flag.
             */
            public int parking_flg;
            public int regional_recruit_flg;
            public String thu_open_at;
            public String wed_close_at;
            public String hol_close_at;
            public String wd_open_at;
            public String fri_open_at;
            public String we_close_at;
            public String thu_close_at;
            public String wd_close_at;
            public String recruit_link_url;
            public String wed_open_at;
            public int recruit_flg;
            public String area0_name;
            public int inventory_flg;
            public String store_url;
            public String mon_close_at;
            public int store_type_code;
            public int kids_flag;
            public int area0_code;
            public String hol_open_at;
            /**
             * announcement, open_hours and building are plain Strings here but HtmlText in
             * StoreDetails.Result.
             */
            public String announcement;
            /**
             * Present only on search results and held as a String, so a numeric sort needs parsing
             * first.
             */
            public String distance;
            public int store_id;
            public String sun_open_at;
            public String fri_close_at;
            public String open_hours;
            public int click_and_collect_flg;
            public int area1_code;
            public String we_open_at;
            public int baby_flag;
            public String lon;
            public String number;
            public String phone;
            public String postcode;
            public String tue_open_at;
            public String tue_close_at;
            public String area1_name;
            /**
             * The only HtmlText field in Store.
             */
            public HtmlText store_name;
            public int my_store_flag;
            public int men_flg;
            public String regional_recruit_link_url;
            public int store_delivery_flg;
            public int floor_map_flg;
            public String g1_ims_store_id_13;
            public String building;
            public String g1_ims_store_id_6;
            public String g1_ims_store_id_4;
            public CategoryLabel[] category_label;

            /**
             * Its own CategoryLabel type, separate from the one in StoreDetails.Result.
             */
            public static class CategoryLabel extends ReflectiveModel {

                /** ラベル名 */
                public String name;
            }
        }
    }

}
