package com.dorritor.ja.catalogue.components.search.stockpiles;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

// Waits for the latch off the main thread, then notifies the listener on the main thread.
class LayoutLatchWaiter extends Thread {
    final CountDownLatch latch;
    final StockpileSearchLayout.LayoutReadyListener listener;

    LayoutLatchWaiter(StockpileSearchLayout layout, CountDownLatch latch, StockpileSearchLayout
            .LayoutReadyListener finished) {
        super();
        this.latch = latch;
        this.listener = finished;
    }

    @Override
    public void run() {
        try {
            this.latch.await();
        } catch (InterruptedException e) {
        }
        new Handler(Looper.getMainLooper()).post(new LayoutReadyRunnable(this));
    }
}
