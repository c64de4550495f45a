/*
 * Runs on the main thread once a tab switch has settled, handing the stored link and the
 * now-current tab to the handler's menu step.
 */
package com.dorritor.ja.catalogue.models.schemes;

class TabMenuRunnable implements Runnable {

  final TabSettleThread settleThread;

  TabMenuRunnable(TabSettleThread settleThread) {
    this.settleThread = settleThread;
  }

  @Override
  public void run() {
    settleThread.listener.handler.transitionMenu(
        settleThread.listener.uri, settleThread.listener.transitionManager.getCurrentTab());
  }
}
