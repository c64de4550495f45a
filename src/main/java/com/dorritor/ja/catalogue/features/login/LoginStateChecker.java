package com.dorritor.ja.catalogue.features.login;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.features.dialog.SimpleMessageDialog;
import com.dorritor.ja.catalogue.models.error_handler.ErrorMessageDialog;

/**
 * Checks whether the member's account can still be used. Once it is deleted the app shows only the
 * deleted-account notice, and the caller stops its launch work when this returns true.
 */
public class LoginStateChecker {

    /**
     * Returns true and queues the deleted-account notice only when the account is marked deleted.
     * Otherwise it returns false and shows nothing.
     */
    public static boolean redirectIfNeeded(@NonNull final CatalogueBaseActivity activity) {
        if (!new AppPreferences(activity).isAccountDeleted()) {
            return false;
        }
        // The startup worker calls this too, so the dialog is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SimpleMessageDialog.openDialog(activity.getMessageView(), (String) null, (CommonDialog.CommonDismissListener) null,
                        (ErrorMessageDialog.OnStartListener) null);
            }
        });
        return true;
    }
}
