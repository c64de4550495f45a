/*
 * Shows one indicator dot per banner page in a centred horizontal row. The dot for the current
 * page is marked selected and every other dot is deselected.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorritor.es.catalogue.R;

public class ViewPagerIndicator extends LinearLayout {
    private int count;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // With a root given, inflate attaches the layout to a fresh RelativeLayout and returns
            // that wrapper, so each child added here is the wrapper holding the dot.
            View child = LayoutInflater.from(getContext()).inflate(R.layout.view_include_banner_indicator, new RelativeLayout(getContext()));
            child.setFocusable(false);
            child.setClickable(false);
            child.setSelected(false);
            addView(child);
        }
        // -1 is clamped to 0, so the first dot starts selected whenever count is above zero.
        setCurrentPosition(-1);
    }

    public void setCurrentPosition(int position) {
        // Clamps the position into range: with count 3, position 5 becomes 2 and -1 becomes 0;
        // with count 0 it becomes -1 and no dot is selected.
        if (position >= count) {
            position = count - 1;
        }
        if (position < 0) {
            position = count > 0 ? 0 : -1;
        }
        if (position >= 0 && position < count) {
            getChildAt(position).setSelected(true);
        }
        for (int i = 0; i < count; i++) {
            if (position != i) {
                getChildAt(i).setSelected(false);
            }
        }
    }
}
