package com.dorritor.ja.catalogue.components.search.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A fragment class that is designed to be nested into another fragment.
 * <p>
 * To help block motion events from scrolling the pane containing this
 * fragment, this supplies an additional screen overlay.
 */
public class ScrollViewMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view from SupportMapFragment is cast to ViewGroup so the overlay can be added on top
        // as its last child.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Transparent overlay covering the whole map so every touch passes through the layout
        // below.
        final FrameLayout frame = new TouchInterceptLayout(this.getActivity());
        frame.setBackgroundColor(
                getResources().getColor(android.R.color.transparent));
        ((ViewGroup) view).addView(frame,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    /**
     * Layout that denies any attempts by its parents to intercept its touch stream.
     */
    public class TouchInterceptLayout extends FrameLayout {
        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // On down and up events, stop the parents from intercepting the touch stream.
            final int action = ev.getAction();
            // Claiming the stream on down keeps scrolling parents from taking over map drags; it
            // is repeated on up, and other actions pass through unchanged.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                // ViewGroup clears the disallow flag at every ACTION_DOWN, so it has to be asked
                // again for each gesture. The request is passed on to every ancestor.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            // The overlay has no children and no click handling, so it consumes nothing and the
            // touch still reaches the map.
            return super.dispatchTouchEvent(ev);
        }
    }
}
