/*
 * Decides whether the user must see updated terms by comparing the terms version in the cached
 * start data with the one stored in AppPreferences. showTermsPopup shows the dialog and stores the
 * server version, so the same version does not trigger it again.
 */
package com.dorritor.ja.catalogue.terms;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

public class TermsOfServiceChecker {
    private final Context context;
    private final TransitionManager parent;
    private BaseBindingResources resources;

    public TermsOfServiceChecker(@NonNull Context context) {
        this(context, null);
    }

    public TermsOfServiceChecker(@NonNull Context context, @Nullable TransitionManager parent) {
        this.context = context;
        this.parent = parent;
        this.resources = new BaseBindingResources();
    }

    public boolean needsTermsAcceptance() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        boolean check = false;
        if (start != null) {
            AppPreferences preferences = new AppPreferences(context);
            // アプリに保存されているバージョンが規約データに記述されているバージョンより小さい場合はダイアログを表示
            if (start.getInt("terms_of_service_version") > preferences.getInt("terms_of_service_version", Integer.MAX_VALUE)) {
                check = true;
            }
        }
        return check;
    }

    public void showTermsPopup() {
        // 規約更新ダイアログメッセージ
        CommonDialog.openDialog(parent, resources.terms_of_service_popup_msg, resources.message_ok, null);

        Start start = MobileAppModel.getInstance().getCachedStart();
        AppPreferences preferences = new AppPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // 規約のバージョンを保存
        editor.putInt("terms_of_service_version", start.getInt("terms_of_service_version")).apply();
    }
}
