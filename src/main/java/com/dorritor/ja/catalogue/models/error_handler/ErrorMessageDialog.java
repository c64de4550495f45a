/*
 * Error dialog that shows a message with an OK button and advances ErrorMessageHandler's queue
 * when its view is destroyed for any reason other than a configuration change. openDialog is the
 * static method ErrorMessageHandler finds by reflection with exactly this parameter list, so
 * changing the signature breaks that lookup. When no queued entry remains, the startup sequence is
 * asked to restart if needed.
 */
package com.dorritor.ja.catalogue.models.error_handler;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class ErrorMessageDialog extends CommonDialog {

    /**
     * Puts the message and the OK label into the arguments Bundle, attaches both listeners, and
     * lets the given TransitionManager show the dialog.
     */
    public static void openDialog(@NonNull TransitionManager deeplinkManager, @NonNull String message, @Nullable CommonDismissListener listener, @Nullable OnStartListener startListener) {
        ErrorMessageDialog dialog = new ErrorMessageDialog();
        Bundle b = new Bundle();
        b.putString("message", message);
        b.putString("positiveButtonLabel", new BaseBindingResources().message_ok);
        dialog.setArguments(b);
        dialog.setOnDismissListener(listener);
        dialog.setOnStartListener(startListener);
        deeplinkManager.showErrorDialog(dialog);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A configuration change such as rotation destroys and recreates the view without closing
        // the dialog, so the queue must not advance at that point.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        // Closing a dialog moves the queue forward, so only one error dialog is open at a
        // time.
        if (!ErrorMessageHandler.getInstance().proceedNextQueueIfNeed()) {
            MainApplication.getInstance().getStartupSequence().restartIfNeeded();
        }
    }

    /**
     * This field is not saved in the arguments Bundle, so a recreated dialog starts with it null
     * and onStart then calls nothing extra.
     */
    private OnStartListener mListener;

    public interface OnStartListener {
        void onStart();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public void setOnStartListener(OnStartListener listener) {
        mListener = listener;
    }

}
