/*
 * Holds one page of favorite products: counts, a selector, the oldest timestamp and an array of
 * entries, each with an Id and product params. The four overrides expose these fields to
 * Favorites, whose getEntries reads the entry array through getOriginEntries and drops entries
 * whose Id is null. The nested Params, SKU, Meta and Images types hold the product data carried
 * with each entry.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.Map;

public class FavoriteItems extends Favorites {
    public int total;
    public int count;
    public String selector;
    public long oldest_timestamp;
    public Entry[] entry;

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getOldestTimestamp() {
        return oldest_timestamp;
    }

    @Override
    protected Identifiable[] getOriginEntries() {
        return entry;
    }

    public static class Entry extends ReflectiveModel implements Identifiable {
        /**
         * A null Id makes Favorites.getEntries drop this entry.
         */
        public String Id;
        @Override
        public String getId() {
            return Id;
        }

        public String update;
        public Params params;

        public static class Params extends ReflectiveModel {
            public String genderName;
            public String onlineID;
            public Meta meta;
            public HtmlText title;
            public String defaultColor;
            public String defaultSKU;
            public String productID;
            public Images images;
            public String category;
            /**
             * One element per SKU of the product, each with its own price, color, size and flags.
             */
            public SKU[] SKUs;
            public boolean active;

            public static class SKU extends ReflectiveModel {
                public long salesStart;
                public boolean active;
                public boolean onlineOnly;
                public boolean multiBuy;
                public String[] flags;
                public boolean discount;
                public String id;
                public int currentPrice;
                public String color;
                public String size;
                public String colorCode;
                public String length;
                public boolean limitedOffer;
            }

            public static class Meta extends ReflectiveModel {
                public HtmlText termLimitSalesMsg;
                public Promotion promotion;

                public static class Promotion extends ReflectiveModel {
                    public String kingPromoFlg;
                    public String kingPromoPrice;
                }
            }

            public static class Images extends ReflectiveModel {
                public Image main;

                public static class Image extends ReflectiveModel {
                    public Map<String, String> urls;
                    public int width;
                    public int height;
                }
            }
        }
    }

    /**
     * Holds only an Id string; unlike Entry it does not implement Identifiable, so Favorites
     * cannot return it as an entry.
     */
    public static class Id extends ReflectiveModel {
        public String Id;
    }
}
