/*
 * Draws a settings tile with a title, a description line and a switch, inflated lazily the first
 * time a setter needs a child view. The switch's checked-change events go through a fixed internal
 * listener to whichever listener setOnCheckedChangeListener last stored, so that listener can be
 * replaced or cleared without touching the switch. Its data-binding adapter sets the text, the
 * description and the checked state in one call.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import com.dorritor.es.catalogue.R;

/**
 * Class to handle the following UX patterns in a unified way
 * <ul>
 * <li>Switch and Text (no description)</li>
 * <li>Switch, Text, and Description</li>
 * </ul>
 */
public class CommonSwitchTileView extends ClickDebounceFrameLayout {

    /**
     * The external listener, read each time the switch reports a change, so it may be set before
     * or after inflation.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private TextView textView;
    private TextView descriptionView;
    private Switch switchView;
    private boolean initialized;

    public CommonSwitchTileView(Context context) {
        super(context);
    }

    public CommonSwitchTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSwitchTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void ensureInflated() {
        if(initialized) { return; }
        // Set before inflating so any later call returns at once.
        initialized = true;

        View tile =
                LayoutInflater.from(getContext()).inflate(R.layout.view_common_switch_tile, this);
        textView = (TextView)tile.findViewById(R.id.textView);
        descriptionView = (TextView)tile.findViewById(R.id.textViewDescription);
        switchView = (Switch)tile.findViewById(R.id.switchOnOff);
        // With state saving off, the switch does not restore its own checked state, so that state
        // comes only from setChecked.
        switchView.setSaveEnabled(false);
        // Installed once; it forwards to whatever the field holds when the event fires, and does
        // nothing while it is null.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    @BindingAdapter({"text", "description", "checked"})
    public static void bindTextDescriptionChecked(@NonNull CommonSwitchTileView view, @NonNull String text,
                                                  @NonNull String description, boolean checked) {
        view.setText(text);
        view.setDescription(description);
        // Because the switch's listener is the relay, a programmatic change of the checked state
        // here also reaches the stored listener.
        view.setChecked(checked);
    }

    public @NonNull CharSequence getDescription() {
        ensureInflated();
        return descriptionView.getText();
    }

    /**
     * Returns the stored external listener, not the relay attached to the switch.
     */
    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    public @NonNull
    CharSequence getText() {
        return textView.getText();
    }

    public void setChecked(boolean isChecked) {
        ensureInflated();
        switchView.setChecked(isChecked);
    }

    public void setDescription(@NonNull CharSequence description) {
        ensureInflated();
        descriptionView.setText(description);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * 内部SwitchButtonのクリック(タップ)時のリスナを指定する。
     */
    public void setSwitchClickListener(@Nullable OnClickListener listener) {
        // The click listener is attached straight to the switch; it fires on taps, while the
        // checked-change listener also fires on setChecked.
        switchView.setOnClickListener(listener);
    }

    public void setText(@NonNull CharSequence text) {
        ensureInflated();
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        ensureInflated();
        textView.setTextColor(color);
    }

    public void setTextStyle(@NonNull Typeface typeface) {
        ensureInflated();
        textView.setTypeface(typeface);
    }
}
