/*
 * Background thread that blocks on a one-element flag array until the linkage request callback
 * sets it. It then posts a ContentReadyRunnable to the main looper and removes itself from the
 * fragment's thread set.
 */
package com.dorritor.ja.catalogue.linkage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

class ContentWaitThread extends Thread {
    final RequiredLinkageFragment fragment;
    final boolean[] ready;
    final Bundle arguments;
    final boolean replace;

    ContentWaitThread(RequiredLinkageFragment fragment, boolean[] ready, Bundle arguments, boolean replace) {
        this.fragment = fragment;
        this.ready = ready;
        this.arguments = arguments;
        this.replace = replace;
    }

    @Override
    public void run() {
        // The array is both flag and monitor. Looping on ready[0] covers spurious wake-ups and a
        // flag set before wait is reached. An interrupt, such as one from markResumed, ends the
        // thread without posting.
        synchronized (ready) {
            while(!ready[0])
                try {
                    ready.wait();
                } catch (InterruptedException e) {
                    return;
                }
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ContentReadyRunnable(this));

        fragment.threads.remove(this);
    }
}
