/*
 * Application-wide singleton that changes an activity window's brightness for a set number of
 * seconds. startTemporaryBrightness stores the context, percent and duration in fields and then
 * runs the DimTask directly on the calling thread. DimTask reads those fields, applies the
 * brightness and posts a RestoreTask on the main-looper handler to undo it.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class TemporaryBrightness {
    Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    public int brightnessPercent;
    public int durationSeconds;
    boolean isDimming = false;

    /**
     * The same DimTask is reused for every start and reads this object's fields, so they must be
     * set before it runs.
     */
    private Runnable restoreTask = new DimTask(this);

    @NonNull
    public static TemporaryBrightness getInstance() {
        return MainApplication.getInstance().getSingleton(TemporaryBrightness.class);
    }

    public void applyTemporaryBrightness(Context context) {
        // Full brightness (1.0f on the window scale). The duration comes from the cached start
        // configuration.
        int brightness = 100;
        int duration = MobileAppModel.getInstance().getCachedStart().getInt("temporary_screen_bright_in_sec");

        startTemporaryBrightness(context, brightness, duration);
    }

    public void startTemporaryBrightness(Context context, int brightnessPercent, int durationSeconds) {
        // Ignored while a change is in progress or when the duration is zero or negative, so
        // repeated calls never stack timers.
        if (isDimming || durationSeconds <= 0) {
            return;
        }

        this.context = context;
        this.brightnessPercent = brightnessPercent;
        this.durationSeconds = durationSeconds;


        restoreTask.run();
    }
}
