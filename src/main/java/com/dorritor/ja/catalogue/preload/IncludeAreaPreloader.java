/*
 * Fills the ImageLoader cache with the images of an IncludeAreaLayout on a background thread.
 * preload gets the lazily created singleton and builds an ordered list of Results field names:
 * those from the cached start value includearea_img_priority come first, then the remaining
 * defaults. It starts a PreloadThread when prefetching is turned on. Each new start interrupts the
 * previous thread, and the running thread checks its interrupt flag before every column so that a
 * replaced pass stops. A thread that finishes without being interrupted clears the singleton, and
 * the next preload then creates a new instance.
 */
package com.dorritor.ja.catalogue.preload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Preload includearea images.
 * Enabled when the cached `start` parameter `includearea_img_prefetching_available` is 1.
 */
public class IncludeAreaPreloader {

    private static final String TAG = "a";
    private static IncludeAreaPreloader instance;

    /**
     * Holds the most recently started thread so that the next startPreload can interrupt it.
     */
    private PreloadThread preloadThread;

    private class PreloadThread extends Thread {
        private IncludeAreaLayout layout;
        private String[] priorities;

        public void setLayout(IncludeAreaLayout layout) {
            this.layout = layout;
        }

        public void setPriorities(String[] priorities) {
            this.priorities = priorities;
        }

        @Override
        public void run() {
            super.run();
            IncludeAreaLayout.Results[] results;
            if (this.layout == null || this.priorities == null
                    || (results = this.layout.results) == null) {
                // An interrupted thread leaves the singleton alone. Clearing it would drop the
                // instance that holds the newer thread, and that thread could then no longer be
                // interrupted.
                if (isInterrupted() == false) {
                    clearInstance();
                }
                return;
            }

            // Priority order applies within each result. All image types of result 0 load before
            // any of result 1.
            for (IncludeAreaLayout.Results result : results) {
                for (String key : this.priorities) {
                    try {
                        // Each key names a declared field of Results, read by reflection as a
                        // two-dimensional column array. An unknown key is logged and skipped. An
                        // IllegalAccessException is ignored, which also skips the key.
                        Field field = IncludeAreaLayout.Results.class.getDeclaredField(key);
                        IncludeAreaLayout.Results.IncludeAreaColumn[][] keyData = (IncludeAreaLayout.Results.IncludeAreaColumn[][]) field.get(result);
                        if (keyData == null) {
                            continue;
                        }

                        for (IncludeAreaLayout.Results.IncludeAreaColumn[] columns : keyData) {
                            if (columns == null) {
                                continue;
                            }
                            for (IncludeAreaLayout.Results.IncludeAreaColumn column : columns) {
                                // 別のスレッドで処理が走っているかチェック
                                if (isInterrupted()){
                                    return;
                                }
                                if (column != null && !TextUtils.isEmpty(column.img_path)) {
                                    AppLog.logWarning("IncludeAreaImagePreLoadTask", "Load IncludeAreaType:" + key + " Image:" + column.img_path);
                                    // The call only fills the cache, and its bitmap is not used.
                                    ImageLoader.getInstance().getCachedBitmap(column.img_path);
                                }
                            }
                        }
                    } catch (NoSuchFieldException e) {
                        AppLog.logWarning(TAG, String.format("%s is not exists in IncludeAreaLayout", key));
                    } catch (IllegalAccessException e) {}
                }
            }

            // 別のスレッドで処理が走っていなければ、インスタンスをクリアする
            if (isInterrupted() == false) {
                clearInstance();
            }
        }
    }

    /**
     * Preload an IncludeAreaLayout for future use
     */
    public static void preload(@Nullable IncludeAreaLayout layout) {
        // A null layout returns before the singleton is created.
        if (layout == null) {
            return;
        }
        IncludeAreaPreloader preloader = getInstance();
        preloader.preloadLayout(layout);
    }

    private void startPreload(@NonNull IncludeAreaLayout layout,
                              @Nullable String[] priorities) {
        // When prefetching is off, this returns before any existing thread is interrupted, so that
        // thread keeps running.
        if (!isEnabled()) {
            return;
        }

        // 既存のスレッドがあれば、処理を中断させる
        if (this.preloadThread != null) {
            this.preloadThread.interrupt();
        }
        this.preloadThread = new PreloadThread();
        this.preloadThread.setLayout(layout);
        this.preloadThread.setPriorities(priorities);
        this.preloadThread.start();
    }

    private static boolean isPrefetchEnabled(@Nullable Start startData) {
        try {
            // Prefetching is on only when the value exists and getInt gives exactly 1. A value
            // that makes getInt throw NumberFormatException counts as off.
            return (startData == null || startData.get("includearea_img_prefetching_available") == null ||
                    startData.getInt("includearea_img_prefetching_available") != 1) ? false : true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Nullable
    private String[] parsePriorities(@NonNull String priority) {
        // For example, " message\r\n\nstory " becomes "message\n\nstory", which splits into
        // "message", "" and "story". The empty line is dropped below, leaving message and story.
        String trimmed = priority.replaceAll("\r|\t| ", "");
        String[] lines = trimmed.split("\n");

        // This happens only when the stripped text is nothing but newlines. An empty string gives
        // one empty line, which is filtered out, so an empty array is returned.
        if (lines.length == 0) {
            return null;
        }

        List<String> includeAreaType = new ArrayList<>();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)){
                includeAreaType.add(line);
            }
        }

        return includeAreaType.toArray(new String[includeAreaType.size()]);
    }

    @NonNull
    private String[] filterPriorities(@Nullable String[] priorities) {
        // Configured keys keep their order and come first, followed by the defaults they did not
        // name. For example, story and custom give story, custom, chirashi, chirashi_storenews,
        // message, membership, store. A key repeated in the configuration stays repeated.
        List<String> priorityList = new ArrayList<>(Arrays.asList("chirashi", "chirashi_storenews", "message", "story", "membership", "store"));
        ArrayList<String> result = new ArrayList<>();

        if (priorities != null && priorities.length > 0) {
            for (String key: priorities) {
                if (!TextUtils.isEmpty(key)){
                    result.add(key);
                    priorityList.remove(key);
                }
            }
        }

        result.addAll(priorityList);

        return result.toArray(new String[result.size()]);
    }

    /**
     * After clearInstance has set the field to null, the next call creates a new instance.
     */
    private static synchronized IncludeAreaPreloader getInstance() {
        if (instance == null) {
            instance = new IncludeAreaPreloader();
        }
        return instance;
    }

    private void preloadLayout(@NonNull IncludeAreaLayout layout) {
        // The list is built even when prefetching is off, because startPreload makes that check.
        String[] priorities = getPriorityList();
        priorities = filterPriorities(priorities);
        startPreload(layout, priorities);
    }

    @Nullable
    private String[] getPriorityList() {
        Start startData = MobileAppModel.getInstance().getCachedStart();
        if (startData == null) {
            return null;
        }
        String type = startData.get("includearea_img_priority");
        if (type == null) {
            return null;
        }
        return parsePriorities(type);
    }

    private static boolean isEnabled() {
        return isPrefetchEnabled(MobileAppModel.getInstance().getCachedStart());
    }

    private void clearInstance() {
        instance = null;
    }
}
