package com.dorritor.ja.catalogue.core.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handler class for the ApiRequest caching.
 */
public class ApiCache {
    private final Context context;

    @Nullable
    private String readFile(@NonNull File file) {
        try {
            FileInputStream fis = new FileInputStream(file);

            // available() is used as the file size; a short read leaves trailing zero bytes in the
            // returned string.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ignored) {
        }
        return null;
    }

    private void writeFile(@NonNull File file, @NonNull String contents) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(contents.getBytes("UTF-8"));
            fos.close();
        } catch (IOException ignored) {
        }
    }

    @NonNull
    private File getCacheDirectory(Class<? extends ApiRequest> clz) {
        File cacheDir = context.getCacheDir();
        File apiDir = new File(cacheDir, "api");

        // Requests from the same package share one directory, so their cache keys must differ.
        String[] split = clz.getPackage().getName().split("\\.");

        // <cacheDir>/api/<last segment of the request's package>
        File dir = new File(apiDir, split[split.length - 1]);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    @NonNull
    private File getDirectory(@NonNull ApiRequest apiClient) {
        return getCacheDirectory(apiClient.getClass());
    }

    @NonNull
    private String getCacheKey(@NonNull ApiRequest apiClient) {
        String key = apiClient.allowCache();
        // A null key maps to "", so the cache file path is the directory itself and the ETag file
        // is named ".etag".
        return key == null ? "" : key;
    }

    /**
     * Constructor with context.
     * @param context Context for accessing the cache directory
     */
    public ApiCache(Context context) {
        this.context = context;
    }

    /**
     * Write ETag to file.
     * @param apiClient api request for adding api infos.
     * @param etag value of etag
     */
    public void saveEtag(@NonNull ApiRequest apiClient, @NonNull String etag) {
        writeFile(new File(getDirectory(apiClient), getCacheKey(apiClient) + ".etag"),
                etag);
    }

    /**
     * Delete the cache directory of the request class.
     * @param clz Interface of {@link ApiRequest}
     */
    public void clearCache(Class<? extends ApiRequest> clz) {
        File file = getCacheDirectory(clz);
        // File.delete does not remove a non-empty directory, so the files in it are deleted first.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        file.delete();
    }

    /**
     * Return true if having cache.
     * @param apiClient Interface of {@link ApiRequest}
     * @return true if having cache, false if not having cache
     */
    public boolean hasCache(@NonNull ApiRequest apiClient) {
        // Checks only that the file exists; an empty or unreadable file still counts as cached.
        return new File(getDirectory(apiClient), getCacheKey(apiClient)).exists();
    }

    /**
     * Get etag value.
     * @param apiClient api request for adding api infos.
     * @return etag
     */
    @Nullable
    public String getEtag(@NonNull ApiRequest apiClient) {
        return readFile(new File(getDirectory(apiClient), getCacheKey(apiClient) + ".etag"));
    }

    /**
     * Write response json to the cache file.
     * @param apiClient Interface of {@link ApiRequest}
     * @param json Json string from response data
     */
    public void saveResponse(@NonNull ApiRequest apiClient, @NonNull String json) {
        writeFile(new File(getDirectory(apiClient), getCacheKey(apiClient)), json);
    }

    /**
     * Get cache
     * @param apiClient Interface of {@link ApiRequest}
     * @return fetch data from the cache
     */
    @Nullable
    public String getResponse(@NonNull ApiRequest apiClient) {
        return readFile(new File(getDirectory(apiClient), getCacheKey(apiClient)));
    }

    /**
     * Delete the cached response of the request and its ETag.
     * @param apiClient Interface of {@link ApiRequest}
     */
    public void remove(@NonNull ApiRequest apiClient) {
        new File(getDirectory(apiClient), getCacheKey(apiClient)).delete();
        deleteEtag(apiClient);
    }

    public void deleteEtag(@NonNull ApiRequest apiClient) {
        File file = new File(getDirectory(apiClient), getCacheKey(apiClient) + ".etag");
        if (file.exists()) {
            file.delete();
        }
    }
}
