/*
 * Builds a tab item view holding a title and an icon, inflated from a layout and added to this
 * frame. Callers set the icon, the title and its weight separately.
 */
package com.dorritor.ja.catalogue.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorritor.es.catalogue.R;

/**
 * タブレイアウトに表示させるビュー
 */

public class TabItemView extends FrameLayout {

    private final TextView titleView;
    private final ImageView iconView;

    public TabItemView(Context context) {
        super(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added, so the layout's root is wrapped by this
        // frame.
        View view = inflater.inflate(R.layout.view_custom_tab_content, null);
        titleView = (TextView) view.findViewById(R.id.textView);
        iconView = (ImageView) view.findViewById(R.id.imageView);

        addView(view);
    }

    //  ----------------------------------------------------------------------
    //   Public methods
    //  ----------------------------------------------------------------------

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }


    public void setTextBold(boolean isBold) {
        // Unlike MenuTabView, both weights always come from the bundled font resources.
        titleView.setTypeface(ResourcesCompat.getFont(getContext(), isBold ? R.font.uniqlo_pro_bold : R.font.uniqlo_pro_regular));
    }

    public void setTitle(String title) {
        // An empty or null title sets the text view to GONE, so it takes no layout space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
    }


}
