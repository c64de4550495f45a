/*
 * Runnable that ends a temporary brightness change. It writes the brightness saved by its DimTask
 * back into the same layout params, applies them to the activity window, and clears the owner's
 * isDimming flag so a new change can start.
 */
package com.dorritor.ja.catalogue.components.common;

import android.app.Activity;
import android.content.Context;

class RestoreTask implements Runnable {
    final DimTask dimTask;

    RestoreTask(DimTask dimTask) {
        this.dimTask = dimTask;
    }

    @Override
    public void run() {
        dimTask.layoutParams.screenBrightness = dimTask.originalBrightness;
        Context context = dimTask.unwrapContext(dimTask.owner.context);
        ((Activity)context).getWindow().setAttributes(dimTask.layoutParams);
        dimTask.owner.isDimming = false;
    }
}
