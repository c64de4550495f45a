/*
 * Frame layout that debounces clicks. It wraps each non-null click listener so that the view
 * disables itself, runs the listener, and re-enables itself on the main thread after a fixed
 * delay.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ClickDebounceFrameLayout extends FrameLayout {

    public ClickDebounceFrameLayout(Context context) {
        this(context, null);
    }

    public ClickDebounceFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickDebounceFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Disables the view for 500 ms after each click to ignore repeated taps
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // A null listener is passed through unwrapped, so clearing the click listener works as on
        // a plain view.
        if (listener == null) {
            super.setOnClickListener(listener);
        } else {
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling before the listener runs means taps arriving while it runs, or
                    // during the delay, produce no click.
                    ClickDebounceFrameLayout.this.setEnabled(false);
                    listener.onClick(view);
                    // The re-enable is posted after the listener returns, so any setEnabled call
                    // the listener makes is overridden 500 ms later.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ClickDebounceFrameLayout.this.setEnabled(true);
                        }
                    }, 500L);
                }
            });
        }
    }

}
