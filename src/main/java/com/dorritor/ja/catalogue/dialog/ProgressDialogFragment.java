/*
 * Counts progress-dialog requests per host, so nested show and hide calls from one host share a
 * single full-screen spinner. dialogCounts maps a one-element int array, used both as a mutable
 * counter and as an identity key, to its host. All access to it goes through lock. A repeat show
 * for a host already tracked force-hides every other tracked host and leaves only that host in the
 * map. A new host is simply added. Each showProgress should be matched by one hideProgress, or by
 * a forced hide that resets the count.
 */
package com.dorritor.ja.catalogue.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.util.HashMap;
import java.util.Map;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Arrays compare and hash by identity, so a host's counter can be found only by iterating,
     * never by looking it up with a new array.
     */
    private static final Map<int[], TransitionManager> dialogCounts = new HashMap<>();
    private static final Object lock = new Object();

    private boolean attached;

    public static void showProgress(@NonNull TransitionManager host) {
        synchronized (lock) {
            if (dialogCounts.containsValue(host)) {
                // The loop iterates over a copy because hideProgress, called for other hosts,
                // removes entries from dialogCounts. The nested synchronized block on the same
                // lock is reentrant.
                final Map<int[], TransitionManager> temp = new HashMap<>(dialogCounts);
                int[] target = null;
                for (Map.Entry<int[], TransitionManager> entry : temp.entrySet()) {
                    int[] key = entry.getKey();
                    TransitionManager value = entry.getValue();
                    if (value == host) {
                        key[0]++;
                        target = key;
                        AppLog.logVerbose("ProgressDialog", "show: key=" + key.hashCode() + " count=" + key[0]);
                        // Only the step from 0 to 1 opens a dialog. For example, a count of 2
                        // becomes 3 and nothing new is shown.
                        if (key[0] == 1) {
                            host.showProgressDialog(new ProgressDialogFragment());
                        }
                    } else if (value != null) {
                        hideProgress(value, true);
                        key[0] = 0;
                    }
                }
                // After the loop, the map holds only this host's counter. The other hosts' dialogs
                // were dismissed and their counts reset to 0.
                dialogCounts.clear();
                dialogCounts.put(target, host);
            } else {
                int[] key = new int[]{0};
                key[0]++;
                AppLog.logVerbose("ProgressDialog", "show: key=" + key.hashCode() + " count=" + key[0]);
                dialogCounts.put(key, host);
                host.showProgressDialog(new ProgressDialogFragment());
            }
        }
    }

    public static void hideProgress(@NonNull TransitionManager host, boolean forceDismiss) {
        synchronized (lock) {
            int[] target = null;
            for (Map.Entry<int[], TransitionManager> entry : dialogCounts.entrySet()) {
                int[] key = entry.getKey();
                TransitionManager value = entry.getValue();
                if (value == host) {
                    // Example: a count of 2 drops to 1 and the dialog stays. A second hide drops
                    // it to 0, dismisses the dialog, and the entry is removed below. With
                    // forceDismiss, the dialog closes at any count and the counter is set to 0.
                    key[0]--;
                    target = key;
                    AppLog.logVerbose("ProgressDialog", "hide: key=" + key.hashCode() + " count=" + key[0]);
                    if (key[0] == 0 || forceDismiss) {
                        host.dismissProgressDialog();
                        key[0] = 0;
                        break;
                    }
                }
            }
            // A hide for a host that is not tracked finds no entry and changes nothing.
            if (target != null && target[0] == 0) {
                dialogCounts.remove(target);
            }
        }
    }

    /**
     * DialogFragmentがアタッチされたか
     */
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Sets the flag under this fragment's monitor and wakes any thread waiting on the fragment
        // for it to attach.
        synchronized (this) {
            attached = true;
            notifyAll();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext(), R.style.TransparentDialogTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        dialog.setOnKeyListener(
                (DialogInterface dialog1, int keyCode, KeyEvent event) -> {
                    // Back is consumed, so the user cannot close the spinner. It stays until it is
                    // dismissed through the host.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //DialogFragmentのBackキー処理抑制
                        return true;
                    }
                    return false;
                }
        );
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_progressbar, container, false);
    }


}
