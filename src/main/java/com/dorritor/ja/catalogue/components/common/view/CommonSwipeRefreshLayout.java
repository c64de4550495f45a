/*
 * Extends SwipeRefreshLayout so that its spinner uses the app's color resource; the one-argument
 * constructor delegates to the two-argument one, so both apply the color.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.es.catalogue.R;

public class CommonSwipeRefreshLayout extends SwipeRefreshLayout {

    public CommonSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorSchemeResources(R.color.swipe_refresh_layout_color);
    }
}
