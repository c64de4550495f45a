/*
 * Non-blocking prompt built as a plain Fragment, with a message and two buttons, that a
 * TransitionManager places in its own host. show creates the fragment through create, which puts
 * the texts and the message gravity into the arguments bundle; show then attaches a weakly held
 * host and a dismiss listener. showInHost installs a result listener and asks the host to display
 * the fragment. A button click stores the result and forwards it to that listener, which removes
 * the dialog from the host and reports the result to the dismiss listener. Lifecycle listeners
 * hear when the view is created and destroyed, and a layout listener keeps both buttons the same
 * height.
 */
package com.dorritor.ja.catalogue.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class ModelessDialog extends Fragment {

    /**
     * A set, so adding the same listener twice notifies it only once; nothing here removes
     * listeners.
     */
    private final HashSet<LifecycleListener> lifecycleListeners = new HashSet<>();

    public static ModelessDialog show(@NonNull TransitionManager host, @NonNull String message,
                                      @NonNull String positiveButtonLabel,
                                      @NonNull String negativeButtonLabel,
                                      int messageAlign,
                                      @Nullable ModelessDismissListener dismissListener
    ) {
        // show only prepares the fragment; nothing is displayed until showInHost is called.
        ModelessDialog dialog = ModelessDialog.create(
                message,
                positiveButtonLabel,
                negativeButtonLabel,
                messageAlign
        );
        dialog.host = new WeakReference<>(host);
        dialog.dismissListener = dismissListener;
        return dialog;
    }

    public static ModelessDialog show(@NonNull TransitionManager host, @NonNull String message,
                                      @NonNull String positiveButtonLabel,
                                      @NonNull String negativeButtonLabel,
                                      @Nullable ModelessDismissListener dismissListener
    ) {
        ModelessDialog dialog = ModelessDialog.create(
                message,
                positiveButtonLabel,
                negativeButtonLabel
        );
        dialog.host = new WeakReference<>(host);
        dialog.dismissListener = dismissListener;
        return dialog;
    }

    public static ModelessDialog create(String message,
                                        String positiveButtonLabel,
                                        String negativeButtonLabel) {
        // Centers the message when no gravity is given.
        return create(
                message,
                positiveButtonLabel,
                negativeButtonLabel,
                Gravity.CENTER
        );
    }

    public static ModelessDialog create(String message,
                                        String positiveButtonLabel,
                                        String negativeButtonLabel,
                                        int messageAlign) {
        Bundle args = new Bundle();
        args.putString(CommonDialog.ARG_MESSAGE, message);
        args.putString(CommonDialog.ARG_POSITIVE_BUTTON_LABEL, positiveButtonLabel);
        args.putString(CommonDialog.ARG_NEGATIVE_BUTTON_LABEL, negativeButtonLabel);
        // Stored as a Gravity value and applied to the message view in onCreateView.
        args.putInt("messageAlign", messageAlign);

        ModelessDialog fragment = new ModelessDialog();
        fragment.setArguments(args);

        return fragment;
    }

    public interface LifecycleListener {
        enum LifecycleEvent {
            ViewCreated,
            ViewDestroyed,
        }

        void onLifecycleEvent(LifecycleEvent evt);
    }

    public interface ModelessResultListener {
        void onResult(int result, ModelessDialog dialog);
    }

    public interface ModelessDismissListener {
        void onDismiss(int result);
    }

    /**
     * Set only by the show overloads, and read by showInHost and dismiss, so a fragment made by
     * create alone needs it set first. Held weakly so the dialog does not keep the host alive;
     * once the host is gone, both methods do nothing.
     */
    protected WeakReference<TransitionManager> host;
    private ModelessResultListener resultListener;
    private ModelessDismissListener dismissListener;

    /**
     * Last clicked result code.
     */
    private int result;

    private void notifyLifecycle(LifecycleListener.LifecycleEvent event) {
        for (LifecycleListener lc : lifecycleListeners) {
            lc.onLifecycleEvent(event);
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final String message = getArguments().getString(CommonDialog.ARG_MESSAGE);
        final int messageAlign = getArguments().getInt("messageAlign");
        final String positiveButtonLabel = getArguments().getString(CommonDialog.ARG_POSITIVE_BUTTON_LABEL);
        final String negativeButtonLabel = getArguments().getString(CommonDialog.ARG_NEGATIVE_BUTTON_LABEL);

        final View view = inflater.inflate(R.layout.dialog_modeless, container, false);

        {
            final TextView tv = view.findViewById(R.id.dialog_message);
            tv.setText(message);
            tv.setGravity(messageAlign);
        }

        {
            final Button btn = view.findViewById(R.id.positive_button);
            btn.setText(positiveButtonLabel);
            btn.setOnClickListener(new ModelessButtonClickListener(CommonDialog.DIALOG_RESULT_POSITIVE));
            // Each button gets its own listener instance, so a layout change of either button
            // triggers the height check.
            btn.addOnLayoutChangeListener(new ButtonHeightSyncListener());
        }

        {
            final Button btn = view.findViewById(R.id.negative_button);
            btn.setText(negativeButtonLabel);
            btn.setOnClickListener(new ModelessButtonClickListener(CommonDialog.DIALOG_RESULT_NEGATIVE));
            btn.addOnLayoutChangeListener(new ButtonHeightSyncListener());
        }

        // Sent after the buttons are wired but before the view is returned, so getView() is still
        // null for listeners at this point.
        notifyLifecycle(LifecycleListener.LifecycleEvent.ViewCreated);

        return view;
    }

    /**
     * Example: the negative button measures 144 px and the positive 96 px, so the positive
     * button's layout height becomes 144. setLayoutParams requests a new layout, and on that pass
     * the heights match and the method returns, ending the cycle.
     */
    private class ButtonHeightSyncListener implements View.OnLayoutChangeListener {
        private Button positiveButton;
        private Button negativeButton;

        /**
         * Looks the buttons up lazily from the root view because the listener is created inside
         * onCreateView, before getView() returns the view. The lookup repeats on each call until
         * both buttons are found.
         */
        private void findButtons() {
            if (positiveButton != null && negativeButton != null) {
                return;
            }

            View rv = getView();
            if (rv == null) {
                return;
            }

            positiveButton = rv.findViewById(R.id.positive_button);
            negativeButton = rv.findViewById(R.id.negative_button);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // equalizes the heights of the two buttons when both are visible

            findButtons();

            if (negativeButton == null || positiveButton == null) {
                return;
            }

            // A hidden button keeps its own height; heights are matched only while both buttons
            // show.
            if (negativeButton.getVisibility() != View.VISIBLE || positiveButton.getVisibility() != View.VISIBLE) {
                return;
            }

            int negHeight = negativeButton.getMeasuredHeight();
            int posHeight = positiveButton.getMeasuredHeight();
            if (negHeight == posHeight) {
                return;
            }

            if (negHeight > posHeight) {
                ViewGroup.LayoutParams bl = positiveButton.getLayoutParams();
                bl.height = negHeight;
                positiveButton.setLayoutParams(bl);
            } else {
                ViewGroup.LayoutParams bl = negativeButton.getLayoutParams();
                bl.height = posHeight;
                negativeButton.setLayoutParams(bl);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Sent after the superclass has torn down the view.
        notifyLifecycle(LifecycleListener.LifecycleEvent.ViewDestroyed);
    }

    /**
     * Set an optional callback for notification and processing of user selection
     */
    public void setResultListener(ModelessResultListener l) {
        // Replaces any earlier listener; showInHost overwrites whatever was set before it.
        resultListener = l;
    }

    public void addLifecycleListener(LifecycleListener lc) {
        lifecycleListeners.add(lc);
    }

    private class ModelessButtonClickListener implements View.OnClickListener {
        private final int resultCode;

        ModelessButtonClickListener(int button) {
            super();
            this.resultCode = button;
        }

        @Override
        public void onClick(View v) {
            // The click does not dismiss by itself: removal happens in the result listener. With
            // no listener set, the click only records the result.
            result = resultCode;
            if (resultListener != null) {
                resultListener.onResult(resultCode, ModelessDialog.this);
            }
        }
    }

    public void dismiss() {
        // Skipped while the fragment is not resumed, so calling dismiss before it shows or after
        // it pauses has no effect.
        if (!ModelessDialog.this.isResumed()) {
            return;
        }

        TransitionManager host = ModelessDialog.this.host.get();
        if (host != null) {
            host.removeModelessDialog(ModelessDialog.this);
        }

    }

    public void showInHost() {
        final TransitionManager host = this.host.get();
        if (host == null) {
            return;
        }

        setResultListener(new ModelessResultListener() {
            @Override
            public void onResult(int result, ModelessDialog dialog) {
                // Removes whatever modeless dialog the host holds, not only this one, then reports
                // the clicked result.
                host.removeAnyModelessDialog();

                if (dismissListener != null) {
                    dismissListener.onDismiss(result);
                }
            }
        });

        // The listener is set before showing, so a click right after display is already handled.
        host.showModelessDialog(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
