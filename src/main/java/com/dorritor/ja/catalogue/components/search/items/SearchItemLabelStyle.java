package com.dorritor.ja.catalogue.components.search.items;

import android.content.Context;

import com.dorritor.ja.catalogue.components.common.LabelStyle;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;

/**
 * Reads a search item's type and text styling from a layout, falling back to fixed defaults when
 * the layout or a field is missing.
 */
public class SearchItemLabelStyle extends LabelStyle {

    /**
     * The numbers match layout.type; for example, 2 gives CATEGORY.
     */
    public enum ItemType{
        NORMAL(1),
        CATEGORY(2),
        KEYWORD(3);

        private int value;
        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The layout may be null; every getter then returns its default.
     */
    public SearchItemLabelStyle(Context context, BaseLayoutObject.Result layout) {
        super(context, layout);
    }

    /**
     * Maps layout.type onto ItemType by its number; a null layout or a number outside 1 to 3 gives
     * NORMAL, so 0 or 7 both read as NORMAL.
     */
    public ItemType getItemType(){
        ItemType returnType = ItemType.NORMAL;
        if (layout != null) {
            for (ItemType currentType : ItemType.values()) {
                if (currentType.getValue() == layout.type) {
                    returnType = currentType;
                    break;
                }
            }
        }
        return returnType;
    }

    /**
     * Only "left", "center" and "right" pass through unchanged, and the match is case sensitive,
     * so "Center" becomes "left".
     */
    public String getTextAlign(){
        String textAlign = null; //The value "left" is returned when layout is null or text_align is null.
        if ((layout != null) && (layout.text_align != null)) {
            textAlign = layout.text_align;
            switch (textAlign) {
                case "left":
                case "center":
                case "right":
                    break;
                default:
                    //The value "left" is returned when "text_align" is anything other than left, center, or right.
                    textAlign = "left";
                    break;
            }
        }
        // Reached only when the layout or text_align is null; an empty string already became
        // "left" in the switch.
        if (textAlign == null) {
            textAlign = "left";
        }
        return textAlign;
    }

    /**
     * Only "none" turns bold off; null, an empty string or any other value keeps it on.
     */
    public boolean isTextBold(){
        boolean textBold = true; //The value "exist" is returned when layout is null or text_bold is null.
        if ((layout != null) && (layout.text_bold != null)){
            String useTextBold = layout.text_bold;
            switch (useTextBold){
                case "exist":
                    textBold = true;
                    break;
                case "none":
                    textBold = false;
                    break;
                default:
                    //The value "exist" is returned when "text_bold" is anything other than exist or none.
                    break;
            }
        }
        return textBold;
    }

    /**
     * A text_size of 0 counts as unset, so a layout can never ask for size zero.
     */
    public int getTextSize() {
        //The value "14" is returned when layout is null or text_size is 0.
        if (layout != null && layout.text_size != 0) {
            // Only 0 is replaced; a negative size is returned as given.
            return layout.text_size;
        } else {
            return 14;
        }
    }
}
