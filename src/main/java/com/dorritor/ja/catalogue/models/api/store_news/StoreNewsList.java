/*
 * Response model for one page of store news. Each Data entry is a single post with its store,
 * timestamp, HTML text, image variants and links. The top-level last_id and total_count describe
 * the page as a whole.
 */
package com.dorritor.ja.catalogue.models.api.store_news;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class StoreNewsList extends ReflectiveModel {


    public static class Data extends ReflectiveModel {
        public static class Images extends ReflectiveModel {
            public static class Image extends ReflectiveModel {
                public String url;
                public int width;
                public int height;
            }

            /**
             * Each image entry offers several size variants as separate Image fields, any of which
             * may be absent from a response.
             */
            public int type;
            public String item_code;
            public String color_code;
            public Image expansion_item;
            public Image large;
            public Image expansion_shop;
            public Image middle;
            public Image small;
        }

        public int id;
        public HtmlText store_name;
        public int store_no;
        public long date;
        public HtmlText text;
        public Images[] imgs;
        public String[] urls;
    }

    public Data[] data;
    public int last_id;
    public int total_count;
}
