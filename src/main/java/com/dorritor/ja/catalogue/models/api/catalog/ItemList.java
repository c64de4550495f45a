/*
 * Field-for-field model of an item-list response built on ReflectiveModel: items, each with title,
 * images, meta, gender and SKUs. Each SKU carries codes, PLUs, flags and per-store pricing data.
 */
package com.dorritor.ja.catalogue.models.api.catalog;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.Map;

public class ItemList extends ReflectiveModel {
    public Item[] items;

    public static class Item extends ReflectiveModel {
        public HtmlText title;
        public String defaultSKU;
        public String onlineID;
        public Images images;
        public Meta meta;
        public String genderName;
        /**
         * Each SKU is one colour, size and length combination of the item, and defaultSKU holds
         * one of these ids.
         */
        public SKU[] SKUs;

        public static class Meta extends ReflectiveModel {
            public HtmlText termLimitSalesMsg;
        }

        public static class Images extends ReflectiveModel {
            public Image familyProduct;

            public static class Image extends ReflectiveModel {
                public Map<String, String> urls;
            }
        }

        public static class SKU extends ReflectiveModel {
            public StoreData storeData;
            public String id;
            public String colorCode;
            public String sizeCode;
            public String lengthCode;
            public String[] PLUs;
            public boolean onlineOnly;
            public Object[] flags;

            /**
             * Prices are kept as ints and salesStart as a long. The units are not converted here.
             */
            public static class StoreData extends ReflectiveModel {
                public int currentPrice;
                public boolean discount;
                public boolean multiBuy;
                public long salesStart;
                public int mobilePrice;
                public int limitedOfferPrice;
            }
        }
    }

}
