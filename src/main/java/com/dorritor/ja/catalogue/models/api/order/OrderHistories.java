/*
 * Response model for an order history page: a transactions array, a result flag, a total_count and
 * a pagination_url. Each Transaction holds one ordered item's product and variant details, and its
 * images nest as Images, whose three slots each hold one Image.
 */
package com.dorritor.ja.catalogue.models.api.order;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.Map;

public class OrderHistories extends ReflectiveModel {

    /**
     * One element per returned transaction; total_count is kept as sent and is not checked against
     * this array's length.
     */
    public Transaction[] transactions;
    public boolean result;
    public int total_count;
    public String pagination_url;

    public static class Transaction extends ReflectiveModel {
        public HtmlText ec_name;
        public String size;
        public String sizeCode;
        public int price;
        public String length;
        public String lengthCode;
        public String color;
        public String colorCode;
        public boolean active;
        /**
         * An array, so one transaction can carry several alteration values; alteration_name and
         * alteration_unit sit beside it as single Strings.
         */
        public String[] alteration;
        public String SKU;
        public String alteration_name;
        public String onlineID;
        public String name;
        public String genderName;
        public String member_id;
        public String pdpLink;
        public String alteration_unit;
        public long orderedAt;
        public Images image;
        public HtmlText store;

        public static class Images extends ReflectiveModel {
            public Image main;
            public Image familyProduct;
            public Image family;

            /**
             * Width and height as ints plus a map from keys to URL strings, so one image can offer
             * several URLs.
             */
            public static class Image extends ReflectiveModel {
                public int height;
                public int width;
                public Map<String, String> urls;
            }
        }
    }

}
