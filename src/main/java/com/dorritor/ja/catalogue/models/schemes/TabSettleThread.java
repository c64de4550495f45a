/*
 * Worker thread that checks every 50 ms until the current tab differs from the one recorded before
 * the switch, then hands the menu step to the main thread.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.os.Handler;
import android.os.Looper;

class TabSettleThread extends Thread {

  final TabChangeListener listener;

  TabSettleThread(TabChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    while (listener.previousTab == listener.transitionManager.getCurrentTab()) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        // intentionally blank
      }
    }
    // Posting to the main looper runs the menu step on the main thread instead of on this worker.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new TabMenuRunnable(this));
  }
}
