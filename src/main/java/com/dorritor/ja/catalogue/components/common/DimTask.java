/*
 * Runnable that dims or brightens the owning TemporaryBrightness's activity window for a limited
 * time. run saves the window's current screenBrightness and its layout params in fields. It
 * applies the owner's brightness percent and then posts a RestoreTask on the owner's handler.
 * RestoreTask reads those saved fields back, so they are shared state between the two tasks.
 */
package com.dorritor.ja.catalogue.components.common;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

class DimTask implements Runnable {
    final TemporaryBrightness owner;
    public float originalBrightness;
    WindowManager.LayoutParams layoutParams;

    DimTask(TemporaryBrightness owner) {
        this.owner = owner;
    }

    /**
     * Unwraps only one level: a theme wrapper that is not itself an Activity yields its base
     * context, and anything else is returned as is.
     */
    final Context unwrapContext(Context context) {
        if (context instanceof ContextThemeWrapper && !(context instanceof Activity)) {
            return ((ContextThemeWrapper) context).getBaseContext();
        }

        return context;
    }

    @Override
    public void run() {
        // The flag is set before the Activity check. If the context is not an Activity, nothing is
        // scheduled here, and the flag stays true.
        owner.isDimming = true;
        Context context = unwrapContext(owner.context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            layoutParams = window.getAttributes();
            originalBrightness = layoutParams.screenBrightness;

            // Converts the percent to the 0–1 window scale, for example 100 gives 1.0f and 40
            // gives 0.4f. A result of 0 is raised to 0.01f.
            float dimmedBrightness = (float) (0.01 * owner.brightnessPercent);
            if (dimmedBrightness == 0) {
                dimmedBrightness = 0.01f;
            }

            layoutParams.screenBrightness = dimmedBrightness;
            window.setAttributes(layoutParams);

            // The delay is in milliseconds, so a 5-second duration posts the restore after 5000
            // ms.
            owner.handler.postDelayed(new RestoreTask(this), owner.durationSeconds * 1000);
        }
    }
}
