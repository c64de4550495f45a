/*
 * Shows banner pages in a ViewPager with a dot indicator and advances them on a timer.
 * startAutoSlide posts a repeating task on a Handler tied to the constructing thread's looper. The
 * task moves to the next page, wraps at the end, and posts itself again after each interval.
 * stopAutoSlide removes the task. Attach, detach, window visibility and touch events are passed to
 * IncludeBannerManager as addView, removeView, pauseView and resumeView calls. While a finger is
 * on the pager, the nearest CommonSwipeRefreshLayout ancestor is disabled.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.DefaultSettings;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

public class AutoSlideBannerView extends FrameLayout {
    /**
     * Field initializers run after super(context) returns, so getContext() is already set here.
     * Inflating with this as root attaches the layout, and the indicator lookup in the next field
     * depends on that having happened first.
     */
    private ViewPager viewPager = (ViewPager) LayoutInflater.from(getContext()).inflate(R.layout.view_include_area_banner, this)
            .findViewById(R.id.viewPagerIncludeArea);
    private ViewPagerIndicator indicator = findViewById(R.id.indicator);

    private Handler handler = new Handler();
    private Runnable slideTask;
    /**
     * Nearest CommonSwipeRefreshLayout ancestor, found lazily from onWindowVisibilityChanged. It
     * is null until then, which is why the touch handling checks for null.
     */
    private CommonSwipeRefreshLayout swipeRefreshLayout;

    public AutoSlideBannerView(Context context) {
        super(context);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any event other than ACTION_UP or ACTION_CANCEL pauses sliding and disables
                // pull-to-refresh so a horizontal swipe is not taken as a refresh; lifting the
                // finger or a cancelled gesture restores both.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    IncludeBannerManager.getInstance().resumeView(AutoSlideBannerView.this);
                    if (swipeRefreshLayout != null && !swipeRefreshLayout.isEnabled()) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                } else {
                    IncludeBannerManager.getInstance().pauseView(AutoSlideBannerView.this);
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isEnabled()) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
    }

    /**
     * Reads includearea_scroll_interval in seconds, from the cached start settings or from the
     * defaults when none is cached, and converts it to milliseconds: 5 gives 5000. A value of 0
     * turns auto sliding off.
     */
    private int getAutoSlideIntervalMillis() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        return 1000 * (start != null ? start.getInt("includearea_scroll_interval") :
                Integer.parseInt(DefaultSettings.getDefault("includearea_scroll_interval")));
    }

    /**
     * Walks up the parent chain recursively until it meets a CommonSwipeRefreshLayout. Once one is
     * found it is kept and later calls return at once. If no ancestor matches, the field stays
     * null and the walk repeats on the next call.
     */
    private void setSwipeRefreshLayout(ViewParent parent) {
        if (swipeRefreshLayout != null) {
            return;
        }
        if (parent instanceof CommonSwipeRefreshLayout) {
            swipeRefreshLayout = (CommonSwipeRefreshLayout) parent;
        } else {
            if (parent.getParent() != null) {
                setSwipeRefreshLayout(parent.getParent());
            }
        }
    }

    public void startAutoSlide() {
        IncludeBannerManager.getInstance().pauseView(this);

        // With an interval of 0, no task is scheduled at all.
        if (getAutoSlideIntervalMillis() == 0) {
            return;
        }

        slideTask = new Runnable() {
            @Override
            public void run() {
                // When there is no adapter, the pager is not shown or the interval has become 0,
                // the task returns without posting itself again. The loop then stays stopped until
                // startAutoSlide is called again.
                if (viewPager.getAdapter() == null || !viewPager.isShown() || getAutoSlideIntervalMillis() == 0) {
                    return;
                }

                int currentItem = viewPager.getCurrentItem();
                // Wraps to the first page after the last: with 3 pages, item 2 gives (2 + 1) % 3 =
                // 0.
                int nextItem = (currentItem + 1) % viewPager.getAdapter().getCount();
                viewPager.setCurrentItem(nextItem, true);
                // Removing pending copies first keeps only one slide queued, so repeated runs
                // don't stack up and speed the slides up.
                handler.removeCallbacks(slideTask);
                handler.postDelayed(slideTask, getAutoSlideIntervalMillis());
            }
        };

        handler.postDelayed(slideTask, getAutoSlideIntervalMillis());
    }

    public void stopAutoSlide() {
        if (slideTask == null) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(slideTask);
        }
        // A null slideTask marks that nothing is scheduled, so calling this again does nothing.
        slideTask = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IncludeBannerManager.getInstance().addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IncludeBannerManager.getInstance().removeView(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Resolved here rather than in the constructor because the ancestors exist only once the
        // view is attached.
        setSwipeRefreshLayout(getParent());
        // Pauses when the window is not visible, or when this view or any ancestor is hidden.
        if (visibility != View.VISIBLE || !isShown()) {
            IncludeBannerManager.getInstance().pauseView(this);
        } else {
            IncludeBannerManager.getInstance().resumeView(this);
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicator.setCount(adapter.getCount());
        // Keeps the selected indicator dot in step with the page chosen by the user or by the
        // slide task.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.setCurrentPosition(position);
            }
        });
    }

    public void setViewPagerHeight(int height) {
        // Width fills the parent; height is the pixel value passed in, such as the scaled image
        // height from IncludeAreaColumnsView.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        viewPager.setLayoutParams(layoutParams);
    }
}
