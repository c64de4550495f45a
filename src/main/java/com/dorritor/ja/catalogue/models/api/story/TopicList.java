/*
 * Response model for one page of story topics. Each Topic carries its id, category, publish date
 * and directory, content type, HTML title and main and movie images. The page fields page, total
 * and per sit alongside the array.
 */
package com.dorritor.ja.catalogue.models.api.story;

import com.google.gson.annotations.SerializedName;

import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class TopicList extends ReflectiveModel {

    public static class Topic extends ReflectiveModel {
        public static class Images extends ReflectiveModel {
            public static class Image extends ReflectiveModel {
                public static class Size extends ReflectiveModel {
                    public String name;
                    public int width;
                    public int height;
                }

                public Size size_l;
            }

            public Image main;
            public Image movie;
        }

        /**
         * Kept as a string in the model. StoryModel parses topics[0].id as a decimal long, and
         * when parsing fails it leaves the stored id unchanged.
         */
        public String id;
        public String category_name;
        public String publish_date;
        public String contents_type;
        public HtmlText title;
        public Images images;
        /**
         * The JSON key "new" is a Java keyword, so Gson maps it onto new_ through this annotation.
         */
        @SerializedName("new")
        public String new_;
        public String publish_dir;
    }

    public Topic[] topics;
    public String page;
    public int total;
    public int per;
}
