/*
 * Undoes DeleteClickListener's changes after a failed deletion by re-enabling the button and
 * checkbox and hiding the progress bar; DeleteAccountCallback runs it on the main thread.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.view.View;

class DeleteResetRunnable implements Runnable {
    final DeleteAccountCallback callback;

    DeleteResetRunnable(DeleteAccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.binding.actionButton.setEnabled(true);
        callback.listener.binding.checkBox.setEnabled(true);
        callback.listener.binding.progressBar.setVisibility(View.GONE);
    }
}
