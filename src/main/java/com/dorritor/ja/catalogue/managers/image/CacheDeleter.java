/*
 * Deletes one named file from the ImageLoader disk cache on a background thread. While a deletion
 * is running, further deleteAsync calls are dropped rather than queued.
 */
package com.dorritor.ja.catalogue.managers.image;

import com.dorritor.ja.catalogue.components.common.AppLog;

import java.io.File;

public class CacheDeleter {
    private Thread thread;

    public static CacheDeleter create() {
        return new CacheDeleter();
    }

    private void deleteMatching(String pathName) {
        File[] files = ImageLoader.getInstance().listCacheFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            // Matches the exact file name, not a path; only the first match is deleted, and then
            // the loop stops.
            if (!pathName.equals(file.getName())) {
                continue;
            }

            AppLog.logVerbose(CacheDeleter.class.getSimpleName(), "DELETE : " + file.getName());

            ImageLoader.getInstance().deleteFile(file);
            break;
        }
    }

    /**
     * Instances come only from create.
     */
    private CacheDeleter() {
    }

    public void deleteAsync(String pathName) {
        if (this.thread != null) {
            // 既に起動済み
            return;
        }

        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CacheDeleter.this.deleteMatching(pathName);

                CacheDeleter.this.thread = null;
            }
        });
        this.thread.start();
    }
}
