/*
 * Runs once the unlink success toast is dismissed and hands the stored binder, transition manager
 * and activity to finishIfUnlinked, so leaving the screen waits for the toast to close.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.content.DialogInterface;

class UnlinkDismissListener implements DialogInterface.OnDismissListener {
    final UnlinkCallback callback;

    UnlinkDismissListener(UnlinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.binder.finishIfUnlinked(callback.manager, callback.activity);
    }
}
