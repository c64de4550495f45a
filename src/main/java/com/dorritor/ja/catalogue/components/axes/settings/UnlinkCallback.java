/*
 * Handles the result of the linkage deletion request. On success it shows a short toast with the
 * success text and lets UnlinkDismissListener navigate back after the toast closes; on failure it
 * leaves the screen unchanged.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.Linkage;

class UnlinkCallback implements ResponseCallback<Linkage> {
    /**
     * The binder, activity and transition manager are kept so the dismiss listener can call
     * finishIfUnlinked with the same arguments the button would use.
     */
    final UnlinkButtonBinder binder;
    final Activity activity;
    final TransitionManager manager;

    UnlinkCallback(UnlinkButtonBinder binder, Activity activity, TransitionManager manager) {
        this.binder = binder;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onSuccess(@NonNull Linkage linkage) {
        BaseBindingResources resources = new BaseBindingResources();
        CommonToast toast = CommonToast.create(activity, resources.account_settings_unlinkage_succeeded, Toast.LENGTH_SHORT);
        toast.setDismissListener(new UnlinkDismissListener(this));
        toast.show();
    }

    @Override
    public void onFailure(int resultCode, @Nullable Linkage linkage) {
    }
}
