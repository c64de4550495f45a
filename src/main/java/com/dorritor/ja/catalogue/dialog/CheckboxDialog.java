/*
 * Shows a confirmation dialog with an optional checkbox and reports the checkbox state when the
 * user confirms. show builds the fragment through newInstance, which stores the texts in the
 * arguments bundle under the base class keys plus its own checkbox key. It then attaches the
 * dismiss and checked listeners and hands the fragment to the TransitionManager. onCreateView
 * builds the whole view from those arguments on its own layout instead of the base one. On a
 * positive click the checked listener receives the checkbox state first; the base click handling
 * then records the result and dismisses, so the dismiss listener fires after it.
 */
package com.dorritor.ja.catalogue.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class CheckboxDialog extends CommonDialog {
    public interface CheckboxListener {
        void onCheckedChanged(boolean checked);
    }

    private CheckBox checkbox;
    /**
     * Held only in a field, not in the arguments bundle, so a fragment the system recreates starts
     * with no checked listener.
     */
    private CheckboxListener checkedListener;

    private static CheckboxDialog newInstance(String title, String message, String positiveLabel, String negativeLabel, String checkboxLabel) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_BUTTON_LABEL, positiveLabel);
        args.putString(ARG_NEGATIVE_BUTTON_LABEL, negativeLabel);
        args.putString("checkboxLabel", checkboxLabel);

        CheckboxDialog fragment = new CheckboxDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(@NonNull TransitionManager manager, @NonNull String message, @NonNull String positiveButtonLabel, @NonNull String negativeButtonLabel, @NonNull String checkboxLabel, @Nullable CommonDismissListener dismissListener, @Nullable CheckboxListener checkedListener) {
        // The title is always null here, so onCreateView hides the title view.
        CheckboxDialog dialog = newInstance(null, message, positiveButtonLabel, negativeButtonLabel, checkboxLabel);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCheckedListener(checkedListener);
        manager.showDialog(dialog);
    }

    public void setCheckedListener(CheckboxListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        String title = getArguments().getString(ARG_TITLE);
        String message = getArguments().getString(ARG_MESSAGE);
        String positiveButtonLabel = getArguments().getString(ARG_POSITIVE_BUTTON_LABEL);
        String negativeButtonLabel = getArguments().getString(ARG_NEGATIVE_BUTTON_LABEL);
        String checkboxLabel = getArguments().getString("checkboxLabel");

        View view = inflater.inflate(R.layout.dialog_checkbox, container, false);

        checkbox = view.findViewById(R.id.dialogCheckbox);
        // A null or empty label hides the checkbox entirely while the rest of the dialog still
        // shows.
        if (TextUtils.isEmpty(checkboxLabel)) {
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setText(checkboxLabel);
        }

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setText(title);
        }
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);

        Button confirmBtn = view.findViewById(R.id.positive_button);
        confirmBtn.setText(positiveButtonLabel);
        confirmBtn.setOnClickListener(new CheckboxClickListener(DIALOG_RESULT_POSITIVE));

        Button cancelBtn = view.findViewById(R.id.negative_button);
        // Only null hides the negative button; an empty string still shows an unlabeled button.
        if (negativeButtonLabel == null) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(negativeButtonLabel);
            cancelBtn.setOnClickListener(new CheckboxClickListener(DIALOG_RESULT_NEGATIVE));
        }

        return view;
    }

    private class CheckboxClickListener extends CommonButtonClickListener {
        CheckboxClickListener(int resultCode) {
            super(resultCode);
        }

        @Override
        public void onClick(View v) {
            // Fires only for the positive button and before super.onClick, so the listener reads
            // the state while the dialog is still open. A negative click or a back-key dismissal
            // reports nothing here.
            if (checkedListener != null && resultCode == DIALOG_RESULT_POSITIVE)
                checkedListener.onCheckedChanged(checkbox.isChecked());
            super.onClick(v);
        }
    }
}
