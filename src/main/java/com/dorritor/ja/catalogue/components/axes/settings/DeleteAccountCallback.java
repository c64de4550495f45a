/*
 * Receives the result of the account deletion request. A failure restores the delete screen's
 * controls, while a success forces the application to reload its contents.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.Account;

class DeleteAccountCallback implements ResponseCallback<Account> {
    final DeleteClickListener listener;

    DeleteAccountCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int resultCode, @Nullable Account account) {
        // Views may only be touched on the main thread, so the reset is posted to the main looper
        // whatever thread delivers the failure.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new DeleteResetRunnable(this));
    }

    @Override
    public void onSuccess(@NonNull Account account) {
        //reload contents
        MainApplication.getInstance().forceReloadContents();
    }
}
