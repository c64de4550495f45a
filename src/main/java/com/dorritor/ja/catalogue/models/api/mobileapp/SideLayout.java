/*
 * Side menu layout response: results with colors, label details and an arrow flag held as a string
 * rather than an int. Each result can nest further results in child_elements, so the menu forms a
 * tree of any depth.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
* サイドメニュー_レイアウトAPIが返却するデータ
*/
public class SideLayout extends AbstractMobileAppDataObject {
    public Result[] results;

    public static class Result extends ReflectiveModel {
        public String arrow_flg;
        public Color background_color;
        public Color text_color;
        public LabelDetail[] label_detail;

        // Hierarchy
        public Result[] child_elements;

        public static class LabelDetail extends ReflectiveModel {
            public String name;
            public String link;
            public String img_path;
        }

        public static class Color extends ReflectiveModel {
            public int R;
            public int G;
            public int B;
        }
    }
}
