/*
 * Measures a vertical LinearLayout so that the button container keeps its natural height and the
 * message scroll container gets only the height that is left. onFinishInflate looks up four
 * children by ID once inflation ends, and onMeasure relies on them. onMeasure first measures the
 * buttons unbounded, then lets LinearLayout measure normally, and re-measures the scroll container
 * to an exact smaller height if it would not fit.
 */
package com.dorritor.ja.catalogue.models.error_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorritor.es.catalogue.R;

public class ForceUpdateDialogLayout extends LinearLayout {

    private View mUniqloLogo;
    private View mButtonContainer;
    private View mMemberIdViewContainer;
    private View mScrollView;

    public ForceUpdateDialogLayout(Context context) {
        super(context);
    }

    public ForceUpdateDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceUpdateDialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A missing view counts as 0, so an absent child adds nothing to the height sums.
     */
    private int getHeightWithMargin(View view) {
        if (view == null) {
            return 0;
        }
        return view.getMeasuredHeight() + getVerticalMargin(view);
    }

    private int getVerticalMargin(View view) {
        if (view == null) {
            return 0;
        }
        // The cast is unchecked, so every child passed in must carry MarginLayoutParams, which
        // LinearLayout children do.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUniqloLogo = findViewById(R.id.uniqlo_logo);
        mButtonContainer = findViewById(R.id.button_container);
        mMemberIdViewContainer = findViewById(R.id.member_id_view_container);
        mScrollView = findViewById(R.id.dialog_message_scroll_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first with an UNSPECIFIED height so that its natural height is known before the
        // parent pass can shrink it.
        mButtonContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int buttonContainerHeight = mButtonContainer.getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fixed heights: the first view with its margins, plus the button container with its
        // margins. For example, 100 + 20 margin + 150 + 10 margin gives 280.
        int contentHeight = getHeightWithMargin(mUniqloLogo) + buttonContainerHeight + getVerticalMargin(mButtonContainer);

        if (mMemberIdViewContainer != null && mMemberIdViewContainer.getVisibility() != View.GONE) {
            contentHeight += getHeightWithMargin(mMemberIdViewContainer);
        }

        // For example, a spec height of 1000 and contentHeight 280 leave 720. A scroll container
        // measured at 800 with 20 margin fails 720 >= 820, so it is re-measured EXACTLY at 700. If
        // it already fits, it keeps its size from super.onMeasure.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int otherViewHeight = height - contentHeight;
        if (otherViewHeight < getHeightWithMargin(mScrollView)) {
            final int scrollViewVerticalMargin = getVerticalMargin(mScrollView);
            mScrollView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(otherViewHeight - scrollViewVerticalMargin, MeasureSpec.EXACTLY));
        }
        // Forced back to its saved natural height, EXACTLY, so the parent pass cannot leave the
        // buttons shorter.
        mButtonContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(buttonContainerHeight, MeasureSpec.EXACTLY));
    }
}
