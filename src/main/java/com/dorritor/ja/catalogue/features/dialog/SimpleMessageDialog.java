/*
 * Builds and shows the deleted-account dialog. openDialog sets the dismiss and start listeners and
 * turns off cancel before handing the dialog to the transition manager. onCreateView inflates the
 * notice layout with the shared binding resources, and onResume stretches the window to full
 * screen on a white background.
 */
package com.dorritor.ja.catalogue.features.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.AbstractDescriptionBinding;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.models.error_handler.ErrorMessageDialog;

/**
 * Full-screen, non-cancelable notice that the account has been deleted. It is shown at launch once the
 * account is deleted and for the mobile app API's 409 answer; its text comes from the binding
 * resources, so the message passed in is not shown.
 */
public class SimpleMessageDialog extends ErrorMessageDialog {

    public static void openDialog(@NonNull TransitionManager transitionManager, @Nullable String message, @Nullable CommonDialog.CommonDismissListener dismissListener, @Nullable OnStartListener listener) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnStartListener(listener);
        // With cancel off, back presses and outside taps do not close the notice.
        dialog.setCancelable(false);
        transitionManager.showDialog(dialog);
    }

    @Override
    public boolean isWindowsSizeOverride() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AbstractDescriptionBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_deleted_account, container, false);
        binding.setResources(new BaseBindingResources());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and the window can
        // also be null, so both are checked before styling.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Setting the layout in onResume applies it once the window exists; MATCH_PARENT in
            // both directions makes the dialog fill the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
