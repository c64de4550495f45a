/*
 * Base modal dialog fragment with a title, a message and up to two buttons, whose outcome reaches
 * a dismiss listener as an integer result. The openDialog overloads build a fragment whose texts
 * travel in the arguments bundle, attach the listener and show it through the TransitionManager. A
 * button click stores its result code in mDialogResult and dismisses, and onDismiss then passes
 * that code to the listener. onStart resets the result, so a dismissal without a button click,
 * such as the back key, reports DIALOG_RESULT_NOT_SET. Subclasses reuse the argument keys, the
 * result field and the click listener with their own layouts.
 */
package com.dorritor.ja.catalogue.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class CommonDialog extends DialogFragment {
    /**
     * Argument bundle keys, shared with subclasses and ModelessDialog so they all read the same
     * entries.
     */
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_MESSAGE = "message";
    protected static final String ARG_POSITIVE_BUTTON_LABEL = "positiveButtonLabel";
    protected static final String ARG_NEGATIVE_BUTTON_LABEL = "negativeButtonLabel";

    /**
     * Result codes passed to CommonDismissListener: NOT_SET for a dismissal without a button
     * click, 1 for positive, -1 for negative.
     */
    public static final int DIALOG_RESULT_NOT_SET = 0;
    public static final int DIALOG_RESULT_POSITIVE = 1;
    public static final int DIALOG_RESULT_NEGATIVE = -1;

    /**
     * Written by button clicks and reset in onStart; onDismiss reads it to report the outcome.
     */
    protected int mDialogResult = DIALOG_RESULT_NOT_SET;
    private CommonDismissListener mOnDismissListener;

    private static CommonDialog newInstance(String title, String message, String positiveButtonLabel, String negativeButtonLabel) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_BUTTON_LABEL, positiveButtonLabel);
        args.putString(ARG_NEGATIVE_BUTTON_LABEL, negativeButtonLabel);

        CommonDialog fragment = new CommonDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static void openDialog(@NonNull TransitionManager manager, @NonNull String message, @NonNull String positiveButtonLabel, @Nullable CommonDismissListener dismissListener) {
        // Passing null as the negative label hides the negative button, leaving a single-button
        // dialog.
        CommonDialog dialog = newInstance(null, message, positiveButtonLabel, null);
        dialog.setOnDismissListener(dismissListener);
        manager.showDialog(dialog);
    }

    public static void openDialog(@NonNull TransitionManager manager, @NonNull String message, @NonNull String positiveButtonLabel, @Nullable String negativeButtonLabel, @Nullable CommonDismissListener dismissListener) {
        CommonDialog dialog = newInstance(null, message, positiveButtonLabel, negativeButtonLabel);
        dialog.setOnDismissListener(dismissListener);
        manager.showDialog(dialog);
    }

    public static void openDialog(@NonNull TransitionManager manager, @NonNull String title, @NonNull String message, @NonNull String positiveButtonLabel, @NonNull String negativeButtonLabel, @Nullable CommonDismissListener dismissListener) {
        CommonDialog dialog = newInstance(title, message, positiveButtonLabel, negativeButtonLabel);
        dialog.setOnDismissListener(dismissListener);
        manager.showDialog(dialog);
    }

    public int getDialogResult() {
        return mDialogResult;
    }

    public CommonDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    /**
     * Subclasses return true to keep their own window size; otherwise onResume stretches the
     * window to full width.
     */
    public boolean isWindowsSizeOverride() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title bar, since the layout carries its own title
        // view.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not close it; the back key still can unless the fragment
        // is made non-cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        String title = getArguments().getString(ARG_TITLE);
        String message = getArguments().getString(ARG_MESSAGE);
        String positiveButtonLabel = getArguments().getString(ARG_POSITIVE_BUTTON_LABEL);
        String negativeButtonLabel = getArguments().getString(ARG_NEGATIVE_BUTTON_LABEL);

        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        // A null or empty title hides the title view, and every openDialog overload except the
        // last passes null.
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setText(title);
        }
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);

        Button confirmBtn = view.findViewById(R.id.positive_button);
        confirmBtn.setText(positiveButtonLabel);
        confirmBtn.setOnClickListener(new CommonButtonClickListener(DIALOG_RESULT_POSITIVE));

        Button cancelBtn = view.findViewById(R.id.negative_button);
        // Only a null label hides the button; an empty string still shows a blank button.
        if (negativeButtonLabel == null) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(negativeButtonLabel);
            cancelBtn.setOnClickListener(new CommonButtonClickListener(DIALOG_RESULT_NEGATIVE));
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(getDialogResult());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // Window attributes are applied here, once the dialog window exists. The width fills the
        // screen and the height wraps the content.
        if (dialog != null && !isWindowsSizeOverride()) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears a result left from an earlier start, so the next dismissal reports only a click
        // made since then.
        mDialogResult = DIALOG_RESULT_NOT_SET;
    }

    public void setOnDismissListener(CommonDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public interface CommonDismissListener {
        void onDismiss(int result);
    }

    public class CommonButtonClickListener implements View.OnClickListener {
        protected final int resultCode;

        public CommonButtonClickListener(int button) {
            super();
            this.resultCode = button;
        }

        @Override
        public void onClick(View v) {
            // Set before dismiss so that onDismiss, which runs as a result of the dismissal, reads
            // this code; swapping the order would report the previous value.
            mDialogResult = resultCode;
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }
}
