/*
 * Settings row whose content comes from one API layout result: type, texts, link, image, colours
 * and arrow flag are read from it, with a fallback to the base values where the API leaves a field
 * out. Checked states come from AppPreferences, and the version text comes from the package
 * manager. Most getters read the stored result directly, so a result must be supplied first; only
 * getItemType copes with a missing one.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;

public class SettingsItemFromApi extends SettingsItem {
    private BaseLayoutObject.Result mAPIResponse;
    private final Context mContext;

    public SettingsItemFromApi(Context context) {
        super();
        mContext = context;
    }

    public SettingsItemFromApi(Context context, BaseLayoutObject.Result item) {
        mContext = context;
        setAPIResponse(item);
    }

    /**
     * Joins the settings_version prefix with the installed versionName; if the package cannot be
     * found, only the prefix is returned.
     */
    public String getVersionInfo() {
        String version;
        try {
            PackageInfo packageInfo =
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // unexpected
            version = "";
        }
        return new BaseBindingResources().settings_version + version;
    }

    @Override
    public boolean isArrowNeeded() {
        // A flag of 1 forces the arrow on and 0 forces it off; any other value, such as 2, defers
        // to the base flag, which starts false.
        int arrow = mAPIResponse.arrow_flg;
        if (arrow == 1) {
            return true;
        } else if (arrow == 0) {
            return false;
        }
        return super.isArrowNeeded();
    }

    @Override
    public boolean isSwitchNeeded() {
        // These four types always show a switch whatever the API sends; other types use the base
        // flag.
        if (getItemType() == SettingsItemType.PUSH_SETTING
                || getItemType() == SettingsItemType.LOCATION_INFO
                || getItemType() == SettingsItemType.PUSH_VIBRATION
                || getItemType() == SettingsItemType.PUSH_SOUND
        ) {
            return true;
        }
        return super.isSwitchNeeded();
    }

    @Override
    public int getTextColor() {
        // Builds an opaque colour from the API's R, G and B values, so 255, 0, 0 gives 0xFFFF0000;
        // callers should check hasTextColor first, because the colour object is dereferenced here.
        BaseLayoutObject.Result.Color textColor = mAPIResponse.text_color;
        return Color.rgb(textColor.R, textColor.G, textColor.B);
    }

    @Override
    public int getBackground() {
        BaseLayoutObject.Result.Color background = mAPIResponse.background_color;
        return Color.rgb(background.R, background.G, background.B);
    }

    @Override
    public boolean getChecked() {
        AppPreferences prefs = new AppPreferences(mContext);
        // When no preference is stored, location defaults to off while vibration and sound default
        // to on; every other type, PUSH_SETTING included, uses the base checked state.
        switch (getItemType()) {
            case LOCATION_INFO:
                return prefs.getBoolean("settings.gps_enabled", false);
            case PUSH_VIBRATION:
                return prefs.getBoolean("settings.push_vibration_enabled", true);
            case PUSH_SOUND:
                return prefs.getBoolean("settings.push_sound_enabled", true);
        }
        return super.getChecked();
    }

    public void setAPIResponse(BaseLayoutObject.Result item) {
        mAPIResponse = item;
        // Every bound getter derives from the result, so all properties are announced as changed
        // rather than a single one.
        notifyChange();
    }

    public boolean hasBackground() {
        return (mAPIResponse.background_color != null);
    }

    public boolean hasTextColor() {
        return (mAPIResponse.text_color != null);
    }

    @Override
    public String getDescription() {
        String desc = mAPIResponse.description;
        if (desc != null) {
            return desc;
        }
        return super.getDescription();
    }

    @Override
    @NonNull
    public String getImagePath() {
        BaseLayoutObject.Result.LabelDetail[] labels = mAPIResponse.label_detail;
        String imagePath = null;
        // Only the first label detail is consulted; a null or empty path falls back to the base
        // image path.
        if (labels != null && labels.length > 0) {
            imagePath = labels[0].img_path;
        }
        return (imagePath != null && !imagePath.isEmpty())
                ? imagePath : super.getImagePath();
    }

    @Override
    public SettingsItemType getItemType() {
        // Matches the API's numeric type against each enum value; an unknown number such as 42, or
        // a missing result, yields NORMAL.
        SettingsItemType result = SettingsItemType.NORMAL;
        if (mAPIResponse != null) {
            SettingsItemType[] types = SettingsItemType.values();
            for (SettingsItemType type : types) {
                if (type.getValue() == mAPIResponse.type) {
                    result = type;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String getLabelText() {
        BaseLayoutObject.Result.LabelDetail[] labels = mAPIResponse.label_detail;
        String name = null;
        if (labels != null && labels.length > 0) {
            name = labels[0].name;
        }
        // Unlike the image path, an empty name is kept; only a null name falls back to the base
        // text.
        return name != null ? name : super.getLabelText();
    }

    @Override
    public String getLink() {
        BaseLayoutObject.Result.LabelDetail[] labels = mAPIResponse.label_detail;
        String link = null;
        if (labels != null && labels.length > 0) {
            link = labels[0].link;
        }
        return link != null ? link : super.getLink();
    }
}
