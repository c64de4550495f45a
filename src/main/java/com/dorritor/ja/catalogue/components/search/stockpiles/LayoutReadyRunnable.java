/*
 * Posted to the main thread once the waiter's latch opens, and calls the waiter's listener
 * onReady.
 */
package com.dorritor.ja.catalogue.components.search.stockpiles;

class LayoutReadyRunnable implements Runnable {

    private final LayoutLatchWaiter waiter;

    LayoutReadyRunnable(LayoutLatchWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        waiter.listener.onReady();
    }
}
