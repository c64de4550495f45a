/*
 * Extends ScrollView to pass every scroll change to an optional listener. It also fires a separate
 * bottom-reached callback when the scroll position lands exactly at the bottom edge of the last
 * child.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

public class CommonScrollView extends ScrollView {

    private OnScrollChangeListener scrollChangeListener;
    private OnBottomReachedListener bottomReachedListener;

    public CommonScrollView(Context context) {
        super(context);
    }

    public CommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        // The distance from the last child's bottom to the viewport's bottom; a child bottom of
        // 2000 with height 800 and scrollY 1200 gives 0 and fires the callback. Only an exact zero
        // fires it, and it fires again on each scroll change that lands there.
        if(getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()) == 0) {
            if(bottomReachedListener != null) {
                bottomReachedListener.onBottomReached();
            }
        }
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        bottomReachedListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(@NonNull CommonScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
