/*
 * A clickable list tile that inflates a layout holding a background, a text, an optional left
 * icon, a right arrow, a divider and a ripple layer. inflateViews builds the children lazily, and
 * most methods call it first, so setters can run in any order after construction. The icon, arrow
 * and gravity setters all end in updateTextPadding, which adjusts arrow visibility and left
 * padding so that centred text stays visually centred. Clicks pass through the debouncing parent.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;

public class CommonItemTileView extends ClickDebounceFrameLayout {

    private FrameLayout backgroundLayout;
    protected TextView textView;
    private ImageView leftIconView;
    private ImageView rightArrowView;
    private View dividerView;
    private View rippleEffectView;

    /**
     * Guards inflateViews so the layout is inflated only once; inflating again would add a second
     * copy of the children to this frame.
     */
    private boolean initialized;

    public CommonItemTileView(Context context) {
        super(context);
    }

    public CommonItemTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonItemTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void inflateViews() {
        if (initialized) return;

        initialized = true;
        // Inflating with this view as root attaches the layout's children to this frame and
        // returns this view, so the lookups search this tile.
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.view_common_item_tile, this);
        textView = parentView.findViewById(R.id.textView);
        leftIconView = parentView.findViewById(R.id.imageViewLeftIcon);
        rightArrowView = parentView.findViewById(R.id.imageViewRightArrow);
        backgroundLayout = parentView.findViewById(R.id.frameLayoutBackground);
        rippleEffectView = parentView.findViewById(R.id.rippleEffectLayer);
        dividerView = parentView.findViewById(R.id.divider);
    }

    // Balances icon and arrow so that centred text stays centred
    protected void updateTextPadding() {
        inflateViews();
        int paddingLeft = 0;
        // Only horizontally centred text needs balancing; any other gravity ends with zero left
        // padding.
        if ((textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            // Icon shown and arrow gone: the arrow becomes INVISIBLE so it takes up space on the
            // right to offset the icon on the left.
            if (leftIconView.getVisibility() == VISIBLE) {
                if (rightArrowView.getVisibility() == GONE) {
                    rightArrowView.setVisibility(View.INVISIBLE);
                }
            } else if (leftIconView.getVisibility() == GONE) {
                // No icon but a visible arrow: left padding of icon size plus icon margin offsets
                // the arrow instead.
                if (rightArrowView.getVisibility() == VISIBLE) {
                    paddingLeft = Math.round(getResources().getDimension(R.dimen.common_item_tile_view_icon_size) +
                            getResources().getDimension(R.dimen.common_item_tile_view_icon_margin_right));
                } else if (rightArrowView.getVisibility() == INVISIBLE) {
                    // Neither side shown, so the arrow gives up its space and the text stays
                    // centred with no padding.
                    rightArrowView.setVisibility(View.GONE);
                }
            } else {
                // An INVISIBLE icon still takes up space, so the arrow is likewise made INVISIBLE
                // to match it.
                if ((leftIconView.getVisibility() == INVISIBLE) && (rightArrowView.getVisibility() == GONE)) {
                    rightArrowView.setVisibility(View.INVISIBLE);
                }
            }
        }
        textView.setPadding(paddingLeft, 0, 0, 0);
    }

    @NonNull
    public ImageView getIconImageView() {
        inflateViews();
        // Clears the current image and shows the view so the caller can load into an empty icon;
        // text padding is not recalculated here.
        leftIconView.setImageBitmap(null);
        leftIconView.setVisibility(View.VISIBLE);
        return leftIconView;
    }

    public CharSequence getText() {
        inflateViews();
        return textView.getText();
    }

    public void setArrowVisible(int visibility) {
        inflateViews();
        rightArrowView.setVisibility(visibility);
        updateTextPadding();
    }

    @Override
    public void setBackgroundColor(int color) {
        inflateViews();
        backgroundLayout.setBackgroundColor(color);
    }

    public void setDividerVisibility(int visibility) {
        inflateViews();
        dividerView.setVisibility(visibility);
    }

    public void setGravity(int gravity) {
        inflateViews();
        // Any value not matched below, such as LEFT or START, falls back to start aligned and
        // vertically centred.
        int mGravity = Gravity.CENTER_VERTICAL | Gravity.START;
        switch (gravity) {
            // CENTER and CENTER_HORIZONTAL both become full CENTER, which is the horizontal case
            // updateTextPadding balances.
            case Gravity.CENTER:
            case Gravity.CENTER_HORIZONTAL:
                mGravity = Gravity.CENTER;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                mGravity = Gravity.CENTER_VERTICAL | Gravity.END;
                break;
        }
        textView.setGravity(mGravity);
        updateTextPadding();
    }

    public void setIcon(@DrawableRes int iconIdResource) {
        inflateViews();
        Drawable drawable = null;
        // Resource id 0 means no icon, which reaches setIcon(null) and hides the icon view.
        if (iconIdResource != 0) {
            drawable = getResources().getDrawable(iconIdResource);
        }
        setIcon(drawable);
    }

    public void setIcon(@Nullable Drawable icon) {
        inflateViews();
        if (icon == null) {
            leftIconView.setVisibility(View.GONE);
        } else {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setImageDrawable(icon);
        }
        updateTextPadding();
    }

    public void setRippleEffectLayerVisibility(int visibility) {
        rippleEffectView.setVisibility(visibility);
    }

    public void setText(@NonNull CharSequence text) {
        inflateViews();
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        inflateViews();
        textView.setTextColor(color);
    }

    public void setTextStyle(@NonNull Typeface typeface) {
        inflateViews();
        textView.setTypeface(typeface);
    }

}
