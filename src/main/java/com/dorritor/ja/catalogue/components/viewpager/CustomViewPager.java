package com.dorritor.ja.catalogue.components.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 *
 * ViewPager whose swipe paging can be switched on and off.
 * pagingEnabled is set to disable and enable the whole swipe motion.
 * Paging stays disabled until setPagingEnabled(true) is called.
 */

public class CustomViewPager extends ViewPager {
    /**
     * Defaults to false, so a freshly inflated pager ignores swipes until setPagingEnabled(true)
     * is called.
     */
    private boolean pagingEnabled;

    /**
     *
     * @param context Context of the view
     * @param attrs   Attributes from the layout xml
     */
    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *
     * @param event touch event
     * @return false while paging is disabled, otherwise the result of ViewPager
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets child views keep every touch; the pager never starts a drag
        // while paging is off.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     *
     * @param event touch event
     * @return false while paging is disabled, otherwise the result of ViewPager
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the event while disabled means a swipe that reaches the pager is ignored
        // instead of turning the page.
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     *
     * @param enabled This can be set true or false
     *                this pagingEnabled value is false while initializing
     */
    public void setPagingEnabled(boolean enabled) {
        // Takes effect on the next touch event; a gesture already in progress is not cancelled.
        this.pagingEnabled = enabled;
    }


}
