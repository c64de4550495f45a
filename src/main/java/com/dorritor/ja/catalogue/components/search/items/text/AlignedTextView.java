/*
 * Extends the common item tile with setters for text alignment, bold type and text size in sp.
 * Alignment names are mapped to gravity, and the base text padding is skipped when the text ends
 * up start- or end-aligned.
 */
package com.dorritor.ja.catalogue.components.search.items.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;

public class AlignedTextView extends CommonItemTileView {
    public AlignedTextView(Context context) {
        super(context);
    }

    /**
     * Maps "right" to END and "center" to CENTER_HORIZONTAL. "left" and any other string, for
     * example "justify", fall back to START.
     */
    private int alignmentToGravity(@NonNull String align) {
        switch (align) {
            case "right":
                return Gravity.END;
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "left":
            default:
                return Gravity.START;
        }
    }

    // The base padding is applied only when the text is neither left/start nor right/end aligned.
    @Override
    protected void updateTextPadding() {
        super.inflateViews();
        // Each check masks the gravity against the full LEFT, RIGHT, START or END value.
        // CENTER_HORIZONTAL (0x01) shares only one bit with LEFT (0x03) and with RIGHT (0x05), so
        // centered text fails all four checks and gets the base padding.
        boolean isLeftAligned = ((textView.getGravity() & Gravity.LEFT) == Gravity.LEFT);
        isLeftAligned |= ((textView.getGravity() & GravityCompat.START) == GravityCompat.START);
        boolean isRightAligned = ((textView.getGravity() & Gravity.RIGHT) == Gravity.RIGHT);
        isRightAligned |= ((textView.getGravity() & GravityCompat.END) == GravityCompat.END);
        if (isLeftAligned || isRightAligned) return;
        super.updateTextPadding();
    }

    public void setTextAlign(@NonNull String align) {
        setGravity(alignmentToGravity(align));
    }

    public void setTextBold(boolean isBold) {
        textView.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setTextSize(int size) {
        // Zero or negative sizes are ignored, leaving the current size; positive values are
        // applied in sp units.
        if (size <= 0) return;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
