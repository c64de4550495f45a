/*
 * Store layout response: each result has label details with a name, link and image path, an arrow
 * flag, and text and background colors as separate R, G and B integers.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
* 店舗_レイアウトAPIが返却するデータ
*/
public class StoreLayout extends AbstractMobileAppDataObject {
    public Result[] results;

    public static class Result extends ReflectiveModel {
        public LabelDetail[] label_detail;
        public int arrow_flg;
        public Color text_color;
        public Color background_color;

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
