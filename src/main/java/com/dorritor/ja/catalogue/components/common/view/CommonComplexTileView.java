/*
 * Draws a list tile with a title, an optional checkbox, optional sub-text and one trailing
 * element: a right arrow, a close icon or a color chip. The child layout is inflated lazily by
 * ensureInflated, which each setter that touches a child view calls first. A non-empty sub-text
 * brings up the close icon and an empty one the arrow, and updateTextPadding removes the title's
 * right padding whenever something trails it. Clicks on the tile, the close icon and the checkbox
 * layer all go through one internal listener to the listener given to setOnClickListener.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import com.dorritor.es.catalogue.R;

/**
 * Class to handle the following UX patterns in a unified way
 * <ul>
 * <li>noCheckBox noSubText</li>
 * <li>noCheckBox hasSubText</li>
 * <li>hasCheckBox noSubText</li>
 * <li>colorChip noSubText</li>
 * </ul>
 */
public class CommonComplexTileView extends ClickDebounceFrameLayout {

    private CheckBox checkBox;
    private TextView textView;
    private TextView subTextView;
    private ImageView closeIcon;
    private ImageView rightArrowView;
    private ImageView colorChipView;
    private View checkBoxEffectLayer;
    /**
     * The external listener; setOnClickListener stores it here instead of on the view itself.
     */
    private View.OnClickListener clickListener;
    /**
     * A single dispatcher shared by the tile, the close icon and the checkbox layer, created at
     * inflation.
     */
    private View.OnClickListener internalClickListener;
    /**
     * The layout weight from XML, captured at inflation and restored by showSubText because
     * hideSubText sets it to zero.
     */
    private float subTextWeight;
    private boolean initialized;

    public CommonComplexTileView(Context context) {
        super(context);
    }

    public CommonComplexTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonComplexTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindingAdapter({"text", "sub_text"})
    public static void bindTextAndSubText(@NonNull CommonComplexTileView view,
            @NonNull String text, @NonNull String subText) {
        // The checkbox is hidden so bound tiles never show it.
        view.setChecked(null);
        view.setText(text);
        view.setSubText(subText);
        // Repeats the choice setSubText made, since setIconVisibility(true) also decides by the
        // current sub-text.
        view.setIconVisibility(true);
    }

    @BindingAdapter({"text", "icon_visibility"})
    public static void bindTextAndIconVisibility(@NonNull CommonComplexTileView view,
            @NonNull String text, boolean visibility) {
        view.setChecked(null);
        view.setText(text);
        // The sub-text is cleared first, so true shows the right arrow and false hides every
        // trailing element.
        view.setSubText(null);
        view.setIconVisibility(visibility);
    }

    // hidden: GONE, otherwise INVISIBLE (keeps the icon's space)
    private void setCloseIconHidden(boolean hidden) {
        // The listener is detached so that only showCloseIcon wires clicks to the icon.
        closeIcon.setOnClickListener(null);
        closeIcon.setVisibility(hidden ? GONE : INVISIBLE);
    }


    private void showSubText(@Nullable CharSequence subText) {
        subTextView.setVisibility(VISIBLE);
        ((LinearLayout.LayoutParams)subTextView.getLayoutParams()).weight = subTextWeight;
        subTextView.setText(subText);
    }

    private void hideSubText() {
        subTextView.setVisibility(GONE);
        ((LinearLayout.LayoutParams)subTextView.getLayoutParams()).weight = 0.0f;
        subTextView.setText("");
    }

    private void showColorChip(@NonNull String colorName) {
        setCloseIconHidden(false);
        hideRightArrow();
        // The drawable is found by name, so "Red" looks up search_color_red.
        String drawableName = "search_color_" + colorName.toLowerCase();
        int resourceId = getResources().getIdentifier(drawableName, "drawable",
                getContext().getPackageName());
        // When no such drawable exists, the chip keeps its previous state, although the arrow is
        // already hidden and the close icon made invisible.
        if(resourceId == 0) { return; }
        colorChipView.setVisibility(VISIBLE);
        colorChipView.setImageResource(resourceId);
    }

    private void hideColorChip() {
        colorChipView.setVisibility(GONE);
    }

    private void showCloseIcon() {
        hideRightArrow();
        hideColorChip();
        closeIcon.setVisibility(VISIBLE);
        // Clicks on the icon reach the external listener with the icon as the view.
        closeIcon.setOnClickListener(internalClickListener);
    }

    private void hideRightArrow() {
        rightArrowView.setVisibility(GONE);
    }

    private void showRightArrow() {
        setCloseIconHidden(false);
        hideColorChip();
        rightArrowView.setVisibility(VISIBLE);
    }

    private void ensureInflated() {
        if(initialized) { return; }
        // Set before inflating so that any repeated call returns at once.
        initialized = true;

        View tile =
                LayoutInflater.from(getContext()).inflate(R.layout.view_common_complex_tile_view, this);
        checkBox = (CheckBox)tile.findViewById(R.id.checkBox);
        textView = (TextView)tile.findViewById(R.id.textView);
        subTextView = (TextView)tile.findViewById(R.id.textViewSubText);
        closeIcon = (ImageView)tile.findViewById(R.id.imageViewClose);
        checkBoxEffectLayer = tile.findViewById(R.id.viewCheckBoxEffectLayer);
        rightArrowView = (ImageView)tile.findViewById(R.id.imageViewRightArrow);
        colorChipView = (ImageView)tile.findViewById(R.id.imageViewColorChip);

        subTextWeight = ((LinearLayout.LayoutParams)subTextView.getLayoutParams()).weight;
        internalClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    // A tap on the checkbox layer toggles the checkbox itself, and the external
                    // listener then receives null instead of the layer view.
                    if(v == checkBoxEffectLayer) {
                        checkBox.setChecked(!checkBox.isChecked());
                        clickListener.onClick(null);
                    } else {
                        clickListener.onClick(v);
                    }
                }
            }
        };
        // Calls super because this class's override only stores the external listener; tile clicks
        // thus reach the internal dispatcher.
        super.setOnClickListener(internalClickListener);
    }

    private void updateTextPadding() {
        // The standard margin is used only when nothing is shown to the right of the title;
        // otherwise the padding is zero.
        int padding = subTextView.getVisibility() == VISIBLE ||
                closeIcon.getVisibility() == VISIBLE ||
                rightArrowView.getVisibility() == VISIBLE ||
                colorChipView.getVisibility() == VISIBLE ? 0 : Math.round(getResources().getDimension(R.dimen.standard_margin));
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), padding, textView.getPaddingBottom());
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public CharSequence getSubText() {
        ensureInflated();
        return subTextView.getText();
    }

    public @NonNull
    CharSequence getText() {
        return textView.getText();
    }

    /**
     * 内部CheckBoxのチェック状態を切り替える。
     *
     * @param checked trueでチェックON、falseでチェックOFF、nullで非表示
     */
    public void setChecked(@Nullable Boolean checked) {
        ensureInflated();
        // Null hides and unchecks the checkbox; the effect layer always follows the checkbox's
        // visibility.
        if(checked == null) {
            checkBox.setVisibility(GONE);
            checkBox.setChecked(false);
            checkBoxEffectLayer.setVisibility(GONE);
        } else {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(checked);
            checkBoxEffectLayer.setVisibility(VISIBLE);
        }
    }

    public void setColorChip(@Nullable String colorName) {
        // Null is ignored and leaves the tile as it was.
        if(colorName == null) { return; }
        ensureInflated();
        // The chip takes the place of the sub-text, so the sub-text is hidden first.
        hideSubText();
        showColorChip(colorName);
        updateTextPadding();
    }

    /**
     * Sets the icon visibility
     *
     * @param visible Whether to have the icon visible (right arrow, or close icon when a sub-text is set)
     */
    public void setIconVisibility(boolean visible) {
        ensureInflated();
        if(visible) {
            // Decides by the sub-text already set, so calling setSubText first changes the
            // outcome.
            CharSequence subText = subTextView.getText();
            if(TextUtils.isEmpty(subText)) {
                hideSubText();
                showRightArrow();
            } else {
                showSubText(subText);
                showCloseIcon();
            }
        } else {
            hideSubText();
            setCloseIconHidden(true);
            hideRightArrow();
            hideColorChip();
        }
        updateTextPadding();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is only stored; it is called from internalClickListener, which is attached
        // during inflation.
        clickListener = onClickListener;
    }

    /**
     * Whether to handle the check-box-layer click event
     *
     * @param checkable Whether the view is solely checkable or not
     */
    public void setSolelyCheckable(boolean checkable) {
        ensureInflated();
        if(checkable) {
            checkBoxEffectLayer.setVisibility(View.VISIBLE);
            // With the internal listener attached, taps on the layer toggle the checkbox as
            // handled in ensureInflated.
            checkBoxEffectLayer.setOnClickListener(internalClickListener);
            checkBoxEffectLayer.setBackgroundResource(R.drawable.background_selectable_item_layer);
        } else {
            checkBoxEffectLayer.setVisibility(View.GONE);
            checkBoxEffectLayer.setOnClickListener(null);
            checkBoxEffectLayer.setBackground(null);
        }
    }

    /**
     * Sets the sub-text
     * <p/>
     * This also shows a close icon or right arrow based on whether the sub-text is empty
     *
     * @param subText Value to set the sub-text to
     */
    public void setSubText(@Nullable CharSequence subText) {
        ensureInflated();
        // An empty sub-text brings back the right arrow; a non-empty one shows the text with the
        // close icon.
        if(TextUtils.isEmpty(subText)) {
            hideSubText();
            showRightArrow();
        } else {
            showSubText(subText);
            showCloseIcon();
        }
        updateTextPadding();
    }

    /**
     * Sets the text to display
     *
     * @param text Text to set
     */
    public void setText(@NonNull CharSequence text) {
        ensureInflated();
        textView.setText(text);
    }
}
