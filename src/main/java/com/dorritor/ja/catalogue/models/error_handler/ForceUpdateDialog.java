/*
 * Shows a full-screen, non-cancelable dialog with a server message and a single button labelled
 * from BaseBindingResources. openDialog builds the arguments Bundle, attaches the listeners and
 * hands the instance to TransitionManager.showDialog. onCreateView fills in the text and starts
 * the member ID view listening, with its container hidden until that view reports its image
 * visible, and marks the application non-interactive. onResume stretches the window to fill the
 * screen on white and reloads the member number. onDestroyView clears the non-interactive flag and
 * onDestroy stops the listener, matching each step taken in onCreateView.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.member_id.MemberIdView;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.dialog.CommonDialog;

public class ForceUpdateDialog extends ErrorMessageDialog {

    private MemberIdView mMemberIdView;
    private ViewGroup mMemberIdViewContainer;

    /**
     * The Bundle keys "message" and "positiveButtonLabel" are the ones onCreateView reads back.
     * With setCancelable(false), back presses and outside taps do not dismiss the dialog, so the
     * button path through the dismiss listener is the exit shown here.
     */
    public static void openDialog(@NonNull TransitionManager transitionManager, @NonNull String message, @Nullable CommonDialog.CommonDismissListener dismissListener, @Nullable OnStartListener listener) {
        BaseBindingResources resources = new BaseBindingResources();
        ForceUpdateDialog dialog = new ForceUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("positiveButtonLabel", resources.versionup_dialog_go_app_market);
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
        String label = getArguments().getString("positiveButtonLabel");
        View view = inflater.inflate(R.layout.dialog_force_version_up, container, false);

        TextView textMessage = (TextView) view.findViewById(R.id.dialog_message);
        textMessage.setText(message);

        Button button = (Button) view.findViewById(R.id.positive_button);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking does not close the dialog itself; it only passes DIALOG_RESULT_POSITIVE
                // to the dismiss listener, so the dialog stays up unless the listener acts.
                if (getOnDismissListener() != null) {
                    getOnDismissListener().onDismiss(DIALOG_RESULT_POSITIVE);
                }
            }
        });
        // メンバーIDの設定
        mMemberIdViewContainer = view.findViewById(R.id.member_id_view_container);
        // Starts GONE so the container takes no space; the visibility listener below reveals it
        // once the member ID image is visible.
        mMemberIdViewContainer.setVisibility(View.GONE);
        mMemberIdView = (MemberIdView) view.findViewById(R.id.memberIdView);
        mMemberIdView.setTouchEffectEnable(true);
        // Paired with stopListening() in onDestroy; the view is kept in a field for that call and
        // for the reload in onResume.
        mMemberIdView.startListening(true);
        mMemberIdView.setVisibilityListener(new MemberIdView.OnImageVisibilityListener() {
            @Override
            public void onImageVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    // Posting to the main looper keeps the visibility change on the UI thread,
                    // whatever thread the listener is called on. invalidate asks for a redraw
                    // after the switch to VISIBLE.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMemberIdViewContainer.setVisibility(View.VISIBLE);
                            mMemberIdViewContainer.invalidate();
                        }
                    });
                }
            }
        });
        // Set for as long as this dialog's view exists; onDestroyView sets it back to false.
        MainApplication.getInstance().setIsNonInteractive(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMemberIdView is still null if onCreateView never ran, for example when the fragment is
        // destroyed before its view was created.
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
        // getDialog() or its window can be null before the dialog is created. MATCH_PARENT in both
        // directions makes the window fill the screen, and this runs again on every resume.
        if (null != dialog && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Refreshes the member number each time the dialog comes back to the foreground;
            // mMemberIdView was set in onCreateView, which runs before onResume.
            mMemberIdView.reloadMemberNumber();
            dialog.getWindow().setAttributes(params);
        }
    }

}
