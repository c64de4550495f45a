/*
 * Reads a label's display attributes from a layout Result. The colours are built from RGB
 * components, and the image path, name and link come from the first label_detail entry only, each
 * falling back to "".
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject.Result;

public class LabelStyle {

    protected Result layout;

    public LabelStyle(Context context, Result layout) {
        setResult(layout);
    }

    /**
     * Dereferences background_color without a null check, so it needs hasBackgroundColor to be
     * true; getTextColor relies on hasTextColor in the same way.
     */
    public int getBackgroundColor() {
        return Color.rgb(layout.background_color.R, layout.background_color.G, layout.background_color.B);
    }

    public void setResult(Result result) {
        this.layout = result;
    }

    @NonNull
    public String getImagePath() {
        Result.LabelDetail[] labelDetail = layout.label_detail;
        // A null or empty array, a null path, or an empty path all give "".
        String imgPath = (labelDetail != null && labelDetail.length > 0) ? labelDetail[0].img_path : null;
        return (imgPath != null && !imgPath.isEmpty()) ? imgPath : "";
    }

    public String getLabelName() {
        Result.LabelDetail[] labelDetail = layout.label_detail;
        String labelName = (labelDetail != null && labelDetail.length > 0) ? labelDetail[0].name : null;
        return (labelName != null) ? labelName : "";
    }

    public String getLabelLink() {
        Result.LabelDetail[] labelDetail = layout.label_detail;
        String labelLink = (labelDetail != null && labelDetail.length > 0) ? labelDetail[0].link : null;
        return (labelLink != null) ? labelLink : "";
    }

    public int getTextColor() {
        return Color.rgb(layout.text_color.R, layout.text_color.G, layout.text_color.B);
    }

    public boolean hasBackgroundColor() {
        return layout.background_color != null;
    }

    public boolean hasTextColor() {
        return layout.text_color != null;
    }

    public boolean isArrowShown() {
        // The arrow shows only when the flag is exactly 1; any other value hides it.
        return layout.arrow_flg == 1;
    }
}
