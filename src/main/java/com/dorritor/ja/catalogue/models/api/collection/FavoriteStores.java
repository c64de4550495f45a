/*
 * Holds one page of favorite stores in the same shape as the favorite items page: counts, a
 * selector, the oldest timestamp and an entry array. Each entry carries an Id and store params
 * such as name, address, images, category labels and per-weekday open and close times kept as
 * strings. Favorites reads the entries through getOriginEntries and keeps only those with a
 * non-null Id.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class FavoriteStores extends Favorites {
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
         * Entries with a null Id are dropped by Favorites.getEntries.
         */
        public String Id;
        @Override
        public String getId() {
            return Id;
        }

        public String update;
        public Params params;

        public static class Params extends ReflectiveModel {
            public String g1_ims_store_id_4;
            public String g1_ims_store_id_6;
            public String g1_ims_store_id_13;
            /**
             * Opening hours as HTML text, separate from the per-day open and close fields, which
             * stay plain strings with no parsing in this class.
             */
            public HtmlText open_hours;
            public String sun_close_at;
            public String lat;
            public String store_id;
            public String mon_open_at;
            public String sat_open_at;
            public String wed_close_at;
            public String tue_close_at;
            /**
             * May hold several images, each with its own URL and pixel size.
             */
            public StoreImage[] store_images;
            public String sat_close_at;
            public String tue_open_at;
            public String mon_close_at;
            public String sun_open_at;
            public CategoryLabel[] category_label;
            public HtmlText address;
            public String phone;
            public String number;
            public HtmlText store_name;
            public String announcement;
            public String fri_close_at;
            public String thu_open_at;
            public String wed_open_at;
            public String thu_close_at;
            public String fri_open_at;

            public static class CategoryLabel extends ReflectiveModel {
                public String name;
            }

            public static class StoreImage extends ReflectiveModel {
                public String url;
                public int width;
                public int height;
            }
        }
    }

    /**
     * Holds a bare Id; it is not Identifiable, so it never appears in getEntries.
     */
    public static class Id extends ReflectiveModel {
        public String Id;
    }
}
