/*
 * Include-area layout response: each result gives a base width and, for each section such as
 * story, store or membership, a two-dimensional array of columns.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * IncludeArea_レイアウトAPIが返却するデータ
 */
public class IncludeAreaLayout extends AbstractMobileAppDataObject {
    public Results[] results;

    public static class Results extends ReflectiveModel {
        public int base_width;
        public IncludeAreaColumn[][] story;
        public IncludeAreaColumn[][] check_in;
        public IncludeAreaColumn[][] store;
        public IncludeAreaColumn[][] message;
        public IncludeAreaColumn[][] chirashi;
        public IncludeAreaColumn[][] chirashi_storenews;
        public IncludeAreaColumn[][] membership;

        /**
         * A column carries an id, a position string, an image path and size, and an array of title
         * and link transitions.
         */
        public static class IncludeAreaColumn extends ReflectiveModel {
            public int id;
            public String position;
            public String img_path;
            public int img_width;
            public int img_height;
            public Transition[] transition;

            public static class Transition extends ReflectiveModel {
            	public String title;
            	public String link;
            }
        }
    }
}
