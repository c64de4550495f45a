/*
 * Shows a text message in an AlertDialog that closes itself, so it behaves much like a toast.
 * create inflates the layout as a TextView and builds the dialog around it. It then sets up two
 * ways to close it: a tap on the text, or a main-thread timer that starts when the dialog appears.
 * Callers may add a dismiss listener and then call show.
 */
package com.dorritor.ja.catalogue.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dorritor.es.catalogue.R;

public class CommonToast {

    /**
     * Maps Toast duration constants to display times in milliseconds. create uses 2000 for any
     * value that is not mapped.
     */
    private static final SparseArray<Long> durations = new SparseArray<Long>(){
        {
            put(Toast.LENGTH_LONG, 4000L);
            put(Toast.LENGTH_SHORT, 2000L);
        }
    };

    @NonNull
    public static CommonToast create(@NonNull Context context, @NonNull String text, int duration) {
        // For example, LENGTH_LONG gives 4000, while an unmapped value such as 5 falls back to
        // 2000.
        final long longValue = durations.get(duration, 2000L);
        // The layout's root must be a TextView, or this cast throws ClassCastException.
        final TextView view = (TextView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_common, null);
        view.setText(text);
        final CommonToast toast = new CommonToast();
        toast.dialog = new AlertDialog.Builder(context).setView(view).create();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.dialog.dismiss();
            }
        });
        toast.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The delay starts only once the dialog is on screen. If the user already closed
                // it by tapping, the timer still fires and calls dismiss again.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, longValue);
            }
        });
        return toast;
    }

    private AlertDialog dialog;

    public CommonToast setDismissListener(@Nullable DialogInterface.OnDismissListener l) {
        dialog.setOnDismissListener(l);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
