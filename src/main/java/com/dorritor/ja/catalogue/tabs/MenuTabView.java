/*
 * Builds the custom view for one menu tab, a label and a badge image inflated from a layout and
 * added to this frame. The label weight switches between regular and bold, using either platform
 * typefaces or bundled font resources. The current weight can be read back, so a caller can
 * rebuild the view and keep its selected look.
 */
package com.dorritor.ja.catalogue.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorritor.es.catalogue.R;

/**
 * Menu用タブ UI
 */

public class MenuTabView extends FrameLayout {

    TextView textView;
    ImageView badgeView;
    /**
     * Set once in the constructor; it decides which pair of typefaces setTextBold uses.
     */
    boolean customFonts;

    /**
     * Leaves textView and badgeView null, so the other methods work only on views built with the
     * five-argument constructor.
     */
    public MenuTabView(Context context) {
        super(context);
    }

    public MenuTabView(Context context, String text, String badgeText, boolean isBold, boolean useCustomFonts) {
        this(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_custom_menu_content, null);
        textView = (TextView) view.findViewById(R.id.textView);
        badgeView = (ImageView) view.findViewById(R.id.badgeView);

        // Must be assigned before setTextBold below, which reads it to pick the font family.
        this.customFonts = useCustomFonts;

        textView.setText(text);
        setTextBold(isBold);
        // Only the badge's visibility depends on badgeText, and its characters are never
        // displayed, so any non-empty string such as "1" shows the badge.
        if (TextUtils.isEmpty(badgeText)) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
        }

        addView(view);
    }

    //  ----------------------------------------------------------------------
    //   Public methods
    //  ----------------------------------------------------------------------

    public boolean isBold() {
        Typeface typeface = textView.getTypeface();
        // References are compared, so bold is recognised only when the typeface object is the same
        // one that setTextBold installed.
        return typeface == Typeface.DEFAULT_BOLD
                || typeface == ResourcesCompat.getFont(getContext(), R.font.uniqlo_pro_bold);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextBold(boolean isBold) {
        Typeface typeface;
        if (customFonts) {
            typeface = ResourcesCompat.getFont(getContext(), isBold ? R.font.uniqlo_pro_bold : R.font.uniqlo_pro_regular);
        } else {
            typeface = isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        }
        textView.setTypeface(typeface);
    }

}
