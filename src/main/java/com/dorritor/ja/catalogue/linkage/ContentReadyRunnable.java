/*
 * Runs on the main looper after a ContentWaitThread sees its linkage request answered, and decides
 * what the fragment shows.
 */
package com.dorritor.ja.catalogue.linkage;

import android.content.Context;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;

class ContentReadyRunnable implements Runnable {
    final ContentWaitThread waitThread;

    ContentReadyRunnable(ContentWaitThread waitThread) {
        this.waitThread = waitThread;
    }

    @Override
    public void run() {
        Context context = waitThread.fragment.getContext();

        // An inactive or detached fragment cannot commit transactions, so the arguments go to
        // pendingArguments for onResume to replay.
        if(!waitThread.fragment.active|| context==null) {
            waitThread.fragment.pendingArguments = waitThread.arguments;

            return;
        }

        if(waitThread.fragment.isResumedOnce())
            return;

        // Any stored linkage counts as linked. Without one, show is false and the linkage button
        // container appears.
        boolean linked = new AppPreferences(context).getLinkage()!=null;
        waitThread.fragment.showContentFragment(linked, waitThread.replace, waitThread.arguments);

        MainApplication.getInstance().hideProgress();
    }
}
