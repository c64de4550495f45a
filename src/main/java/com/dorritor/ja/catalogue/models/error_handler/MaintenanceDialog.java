/*
 * Shows a full-screen, non-cancelable maintenance message with no button. openDialog packs the
 * message into the arguments and passes the dialog to TransitionManager.showDialog. onCreateView
 * fills in the text, starts the member ID view listening without a forced update, keeps its
 * container hidden until the image becomes visible, and marks the application non-interactive.
 * onDestroyView clears that flag and onDestroy stops the listener. onResume stretches the window
 * to the full screen on a white background each time it resumes.
 */
package com.dorritor.ja.catalogue.models.error_handler;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.member_id.MemberIdView;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.dialog.CommonDialog;

public class MaintenanceDialog extends ErrorMessageDialog {

    private MemberIdView mMemberIdView;
    private ViewGroup mMemberIdViewContainer;

    /**
     * Only "message" goes into the Bundle. With setCancelable(false), back presses and outside
     * taps do not dismiss this dialog.
     */
    public static void openDialog(@NonNull TransitionManager transitionManager, @NonNull String message, @Nullable CommonDialog.CommonDismissListener dismissListener, @Nullable OnStartListener listener) {
        MaintenanceDialog dialog = new MaintenanceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnStartListener(listener);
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
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        View view = inflater.inflate(R.layout.dialog_maintenance, container, false);

        TextView textMessage = (TextView) view.findViewById(R.id.dialog_message);
        textMessage.setText(message);

        mMemberIdViewContainer = view.findViewById(R.id.member_id_view_container);
        // GONE at first so the container takes no space until the visibility listener below shows
        // it.
        mMemberIdViewContainer.setVisibility(View.GONE);
        mMemberIdView = (MemberIdView) view.findViewById(R.id.memberIdView);
        mMemberIdView.setTouchEffectEnable(true);
        // Started without a forced barcode update here; onDestroy calls stopListening().
        mMemberIdView.startListeningWithoutForceUpdate();
        mMemberIdView.setVisibilityListener(new MemberIdView.OnImageVisibilityListener() {
            @Override
            public void onImageVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    // Posted to the main looper so the container's visibility changes on the UI
                    // thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMemberIdViewContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        // Held true while the view exists; onDestroyView resets it to false.
        MainApplication.getInstance().setIsNonInteractive(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreateView never ran.
        if (mMemberIdView != null) {
            mMemberIdView.stopListening();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainApplication.getInstance().setIsNonInteractive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // The dialog or its window can be null, for example before creation. Unlike the
        // force-update dialog, no member number reload happens here, only the full-screen size and
        // the white background.
        if (null != dialog && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
        }
    }
}
