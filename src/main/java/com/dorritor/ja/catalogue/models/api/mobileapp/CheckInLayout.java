/*
 * Check-in screen layout response: each result holds an order string array and a list of icons,
 * each with text and background colors, label details and an arrow flag.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
* チェックイン選択画面_レイアウトAPIが返却するデータ
*/
public class CheckInLayout extends AbstractMobileAppDataObject {
    public Result[] results;

    public static class Result extends ReflectiveModel {
        public String[] order;
        public Icon[] list_icon;

        public static class Icon extends ReflectiveModel {
            public Color text_color;
            public Color background_color;
            public LabelDetail[] label_detail;
            public int arrow_flg;

            /**
             * Has its own nested Color and LabelDetail types, separate from those in
             * BaseLayoutObject, though they share the same fields.
             */
            public static class Color extends ReflectiveModel {
                public int R;
                public int G;
                public int B;
            }

            public static class LabelDetail extends ReflectiveModel {
                public String name;
                public String link;
                public String img_path;
            }
        }
    }
}
