/*
 * Response model for store details: a message plus an array of Result objects, each carrying one
 * store's address, contact, opening hours, flags, images and category labels. Free-text fields
 * such as names, addresses and access notes are typed HtmlText, while times, codes and URLs stay
 * plain Strings or ints.
 */
package com.dorritor.ja.catalogue.models.api.store;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class StoreDetails extends ReflectiveModel {

    public String message;
    /**
     * Held as an array of stores, unlike StoreList, whose result is a single object wrapping a
     * stores array.
     */
    public Result[] result;

    public static class Result extends ReflectiveModel {

        /** 郵便番号 */
        public String postcode;

        /** 住所1 */
        public HtmlText address;

        /** 住所2 */
        public String number;

        /**
         * Kept as a String; no date parsing happens in this model.
         */
        public String open_date;

        public String store_url;

        public int store_type_code;

        /**
         * Typed as Image objects here, whereas StoreList.Result.Store keeps store_images as an
         * untyped Object array.
         */
        public Image[] store_images;

        /** 最大駐車台数 */
        public int parking_max;

        /** 国名 */
        public String country_name_short;

        /**
         * This and the other int flags are numbers, not booleans, so callers compare the values
         * themselves.
         */
        public int inventory_flg;
        public int kids_flag;

        /** 緯度 */
        public String lat;

        /** 駐車場コメント */
        public HtmlText parking_comment;

        /** 店名 */
        public HtmlText store_name;

        public String g1_ims_store_id_4;
        public String comment3;

        /** 地域コード */
        public int area0_code;

        /** ファックス番号 */
        public String fax;

        public String comment2;

        /** 車利用時案内 */
        public HtmlText car_access;

        public HtmlText bus_access;

        /** 建物名 */
        public HtmlText building;

        /** 公共交通機関コメント */
        public HtmlText train_access;

        public String g1_ims_store_id_13;
        public String chirashi_image_url;

        /** 平日オープン時間 */
        public String wd_open_at;

        /** 月曜オープン時間 */
        public String mon_open_at;

        /** 土曜クローズ時間 */
        public String sat_close_at;

        /** 住所カタカナ読み */
        public HtmlText address_phonogram;

        public int store_delivery_flg;

        /** 火曜クローズ時間 */
        public String tue_close_at;

        /**
         * Integer id of the store; StoreDetailsQuery sends a value of this kind as store_id.
         */
        public int store_id;

        /** 休店日 */
        public String store_holiday;

        public int parking_coupon_flag;

        /** フロアマップ利用フラグ */
        public int floor_map_flg;

        /** 水曜オープン時間 */
        public String wed_open_at;

        /** 木曜クローズ時間 */
        public String thu_close_at;

        /** 月曜クローズ時間 */
        public String mon_close_at;

        /** 新着情報 */
        public HtmlText announcement;

        /** ベビー用品取り扱いフラグ */
        public int baby_flag;

        /** 受付時間 */
        public HtmlText open_hours;

        /** 市区町村 */
        public String municipality;

        public int click_and_collect_flg;

        public String comment1;
        /**
         * Opening times come as per-weekday open and close pairs plus wd, we and hol pairs, every
         * one a String with no parsing here.
         */
        public String hol_close_at;
        public String wd_close_at;

        /** 地域名 */
        public String area0_name;

        public String hol_open_at;

        /** 週末クローズ時間 */
        public String we_close_at;
        /**
         * HtmlText like store_name; StoreList.Result.Store has no phonogram field.
         */
        public HtmlText store_name_phonogram;
        public String tue_open_at;
        public String sat_open_at;

        /** 日曜オープン時間 */
        public String sun_open_at;

        /** リフィット取り扱いフラグ */
        public int refit_flag;

        /** 週末店舗オープン時間 */
        public String we_open_at;
        public String g1_ims_store_id_6;

        /** 木曜オープン時間 */
        public String thu_open_at;

        /** 駐車場フラグ */
        public int parking_flag;

        /** 金曜オープン時間 */
        public String fri_open_at;

        /**
         * The chirashi fields are an image URL, a text and a link target, all plain Strings.
         */
        public String chirashi_text;
        public String chirashi_link_target;
        public String sun_close_at;

        /** マイストアフラグ */
        public int my_store_flag;

        /** 新店フラグ */
        public int new_flag;
        public String fri_close_at;

        public int recruit_flg;

        /** 求人確認URL */
        public String recruit_link_url;
        public String regional_recruit_link_url;

        /** メンズフラグ */
        public int men_flg;

        /** 経度 */
        public String lon;

        /** 求人掲載可否フラグ */
        public int regional_recruit_flg;

        public String phone;

        /** 水曜クローズ時間 */
        public String wed_close_at;

        /** 都道府県コード */
        public int area1_code;

        /**
         * A brand_code also appears on StoreList.Result as a list-wide value.
         */
        public String brand_code;

        /** 都道府県 */
        public String area1_name;

        /**
         * Flag names mix flg and flag suffixes, so each must be spelled exactly as declared when
         * read.
         */
        public int women_flg;

        /**
         * One entry of store_images, giving its URL and its width and height.
         */
        public static class Image extends ReflectiveModel {

            /** はば */
            public int width;
            /** URL */
            public String url;
            /** たかさ */
            public int height;
        }

        /**
         * カテゴリラベル。
         */
        public CategoryLabel[] category_label;

        /**
         * A separate type from StoreList.Result.Store.CategoryLabel even though both hold only a
         * name, so values of one cannot be assigned to the other.
         */
        public static class CategoryLabel extends ReflectiveModel {
            /** ラベル名 */
            public String name;
        }

    }

}
