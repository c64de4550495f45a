/*
 * Stores the re-agreement version in app preferences and compares it with the start data to decide
 * whether the prompt is due; callers can record an accepted version or clear it.
 */
package com.dorritor.ja.catalogue.components.re_agreement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

public class ReAgreementHandler {

    private final AppPreferences preferences;

    public ReAgreementHandler(@NonNull AppPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * After removal, shouldShow compares against the default of -1 again.
     */
    public void clearVersion() {
        preferences.edit()
                .remove("re_agreement_ec_version")
                .apply();
    }

    public void saveVersion(int version) {

        // Negative versions are ignored, so the -1 default is never written.
        if (version < 0) {
            return;
        }

        preferences.edit()
                .putInt("re_agreement_ec_version", version)
                .apply();
    }

    /**
     * The prompt shows only when the feature is enabled, a linkage exists, the start data has an
     * image URL and its version exceeds the stored one. Example: server version 2 with stored
     * version 1 gives true, and after saveVersion(2) it gives false. With nothing stored the local
     * value is -1, so server version 0 already shows.
     */
    public boolean shouldShow() {

        // 機能利用可能フラグ設定により
        if (!CatalogueConfig.getInstance().isReAgreementAvailable()) {
            return false;
        }

        // 連携していない場合
        if (preferences.getLinkage() == null) {
            return false;
        }

        Start start = MobileAppModel.getInstance().getCachedStart();
        String imageUrl = start.get("re_agreement_ec_image_url");
        int serverVersion = start.getInt("re_agreement_ec_version");
        int localVersion = preferences.getInt("re_agreement_ec_version", -1);

        // 表示すべき画像がない場合
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        // 現在のバージョンより、サーバー側のバージョンが大きい場合
        return serverVersion > localVersion;
    }

}
