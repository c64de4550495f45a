/*
 * Bindable, serialisable model for one row of a settings list, holding the row type, texts, link,
 * image path, arrow and switch flags, checked state and colours. Apart from setChecked, nothing
 * here changes a field, so the getters return the initial values unless a subclass such as
 * SettingsItemFromApi overrides them.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.io.Serializable;

/**
 * 各種設定画面で使用するテキストのClassです。
 */
public class SettingsItem extends BaseObservable implements Serializable {
    /**
     * Each row type carries a fixed integer that SettingsItemFromApi matches against the API's
     * type field; for example, 3 maps to DELETE_ORDER.
     */
    public enum SettingsItemType {
        NORMAL(1),
        PUSH_SETTING(2),
        DELETE_ORDER(3),
        LOCATION_INFO(4),
        APP_VERSION(5),
        LINKAGE(6),
        UNLINK(7),
        PUSH_VIBRATION(8),
        PUSH_SOUND(9);
        private int value;

        SettingsItemType(int p) {
            value = p;
        }

        public int getValue() {
            return value;
        }
    }

    private SettingsItemType mItemType = SettingsItemType.NORMAL;
    private String mLabelText = "";
    private String mDescription = "";
    private String mLink = "";
    private boolean mNeedArrow = false;
    private boolean mNeedSwitch = false;
    private String mImagePath = "";
    private boolean mChecked = false;
    /**
     * Both colour fields have no initialiser and stay 0 unless a subclass overrides their getters.
     */
    private int mBackground;
    private int mTextColor;

    public SettingsItem() {

    }

    @Deprecated
    public boolean isScheme() {
        Uri uri = Uri.parse(mLink);
        String s = uri.getScheme();
        if (s == null) {
            return false;
        }
        return !s.equals("http") && !s.equals("https");
    }

    public int getTextColor() {
        return mTextColor;
    }

    @Bindable
    public int getBackground() {
        return mBackground;
    }

    @Bindable
    public boolean getChecked() {
        return mChecked;
    }

    /**
     * Stores the new state and notifies bound views that the checked property changed.
     */
    public void setChecked(boolean checked) {
        this.mChecked = checked;
        notifyPropertyChanged(4);
    }

    @Bindable
    public String getDescription() {
        return mDescription;
    }

    @NonNull
    public String getImagePath() {
        return mImagePath;
    }

    @Bindable
    public SettingsItemType getItemType() {
        return mItemType;
    }

    @Bindable
    public String getLabelText() {
        return mLabelText;
    }

    @Bindable
    public String getLink() {
        return mLink;
    }


    /**
     * スイッチの必要があるかどうかを返します
     *
     * @return ブール型
     */
    @Bindable
    public boolean isSwitchNeeded() {
        return mNeedSwitch;
    }

    @Bindable
    public boolean isArrowNeeded() {
        return mNeedArrow;
    }
}
