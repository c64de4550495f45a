/*
 * Layout response holding an array of result rows, each with a type, description, label details,
 * text alignment, size and weight, colors and an arrow flag; several layout responses extend it
 * unchanged.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * 基本レイアウトのテンプレート
 */
public class BaseLayoutObject extends AbstractMobileAppDataObject {
	public Result[] results;

	public static class Result extends ReflectiveModel {
		public int type;
		public String description;
		public LabelDetail[] label_detail;
		public String text_align;
		public int text_size;
		public int arrow_flg;
		public String text_bold;
		public Color text_color;
		public Color background_color;

        public static class LabelDetail extends ReflectiveModel {
            public String name;
            public String link;
            public String img_path;
        }

        /**
         * Color as separate R, G and B integer fields.
         */
        public static class Color extends ReflectiveModel {
            public int R;
            public int G;
            public int B;
        }
    }
}
