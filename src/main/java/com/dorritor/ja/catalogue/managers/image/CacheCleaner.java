/*
 * Deletes expired image files from the ImageLoader disk cache on a background thread. The lifetime
 * comes from the "image_cache_valid_minutes" value of the cached Start model. start does nothing
 * when that value is zero, negative or unparsable, and ignores calls while a clean-up thread is
 * still running. The thread field clears itself when the run ends, so a later start can clean
 * again.
 */
package com.dorritor.ja.catalogue.managers.image;

import android.content.Context;

import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.io.File;

public class CacheCleaner {
    private Thread thread;

    public static CacheCleaner create(Context context) {
        return new CacheCleaner(context);
    }

    private long getExpiryTime() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        int minutes = start.getInt("image_cache_valid_minutes");

        // Files modified before this instant count as expired; with 60 minutes it is now minus
        // 3,600,000 ms. The 1000L makes the final multiplication long.
        return System.currentTimeMillis() - minutes * 60 * 1000L;
    }

    private boolean isCacheEnabled() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        try {
            int minutes = start.getInt("image_cache_valid_minutes");

            return (minutes > 0);
        } catch (NumberFormatException ignored) {
            AppLog.logVerbose(CacheCleaner.class.getSimpleName(), "image_cache_valid_minutes is invalid.");
        }

        return false;
    }

    private void cleanExpiredFiles() {
        // 期限切れファイルを削除
        File[] files = ImageLoader.getInstance().listCacheFiles();
        if (files == null) {
            return;
        }

        long expiryTime = getExpiryTime();

        for (File file : files) {
            // 会員証バーコード画像のキャッシュは削除しない
            if ("member_id_barcode.png".equals(file.getName())) {
                AppLog.logVerbose(CacheCleaner.class.getSimpleName(), "SKIP : " + file.getName());
            } else if (file.lastModified() > 0 && file.lastModified() < expiryTime) {
                AppLog.logVerbose(CacheCleaner.class.getSimpleName(), "DELETE : " + file.getName());
                ImageLoader.getInstance().deleteFile(file);
            } else {
                AppLog.logVerbose(CacheCleaner.class.getSimpleName(), "KEEP : " + file.getName());
            }
        }
    }

    /**
     * The context argument is not used.
     */
    public CacheCleaner(Context context) {
    }

    public void start() {
        if (!isCacheEnabled()) {
            return;
        }

        if (this.thread != null) {
            // already started
            return;
        }

        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CacheCleaner.this.cleanExpiredFiles();

                CacheCleaner.this.thread = null;
            }
        });

        this.thread.start();
    }
}
