/*
 * Loads images through two cache levels: a BitmapLruCache keyed by File, and files in an
 * "image_loader" directory under the app cache. Those files are named by a hash of the URL or by a
 * name the caller picks. init must run first to set that directory and the screen width used as
 * the decode limit. displayImage and loadImage use a file already on disk right away; otherwise
 * they run ImageDownloadTask, which downloads in the background and then, on the main thread,
 * falls back to reading the file. Downloads wider than the screen are downsampled by powers of two
 * and stored as PNG.
 */
package com.dorritor.ja.catalogue.managers.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

public class ImageLoader {
    private interface KeyGenerator {
        String generateKey(String url);
    }

    /**
     * Every cache file name derived from a URL goes through HashUtils.sha256, so displayImage,
     * loadImage, isCachedUrl and getCachedBitmap agree on names. loadIntoView and
     * downloadImageForce take names from the caller instead.
     */
    private final KeyGenerator keyGenerator = new KeyGenerator() {
        @Override
        public String generateKey(String url) {
            return HashUtils.sha256(url);
        }
    };

    /**
     * Keyed by the cache File; File.equals compares paths, so a new File for the same path finds
     * the entry.
     */
    private final BitmapLruCache memoryCache = new BitmapLruCache();

    /**
     * Null until init, and while it is null, downloadImage and listCacheFiles return null.
     */
    private File cacheDir;

    /**
     * Screen width in pixels at the time init ran; decodeSampled shrinks images wider than this.
     */
    private int maxWidth;

    private interface BitmapLoadCallback {
        void onBitmapLoaded(@Nullable Bitmap bitmap);
    }

    /**
     * An inner class rather than a static one, because onPostExecute reads through this loader's
     * loadFromFile.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String url;
        private final File file;
        private final BitmapLoadCallback callback;

        private ImageDownloadTask(@NonNull String url, @NonNull File file, @NonNull BitmapLoadCallback callback) {
            this.url = url;
            this.file = file;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... note) {
            // Runs on a background thread. The result is null both on failure and when the file
            // already exists, because downloadImage skips files that exist.
            return getInstance().getCachedBitmap(this.url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // That null case is why the disk read is needed: a file that existed before the
            // download still gets shown, while a failed download with no file yields null.
            if (bitmap == null) {
                // Use old file if exist
                bitmap = loadFromFile(this.file);
            }
            this.callback.onBitmapLoaded(bitmap);
        }
    }

    /**
     * Responses whose content type starts with one of these prefixes are not saved as images.
     */
    private static final Set<String> skipContentTypes = new HashSet<String>() {{
        add("application/json");
        add("text/html");
    }};

    /**
     * Reads only the dimensions first, then picks a power-of-two sample size by doubling reqWidth
     * until it reaches the image width. For example, width 3000 with reqWidth 1080 goes 1080,
     * 2160, 4320, which gives inSampleSize 4 and a bitmap 750 pixels wide. If the bounds cannot be
     * read, outWidth is negative and the sample size stays 1.
     */
    @NonNull
    private Pair<Bitmap, Integer> decodeSampled(@NonNull String pathName, int reqWidth) {
        // Decode bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate in sample size
        int inSampleSize = 1;
        while (options.outWidth > reqWidth) {
            inSampleSize *= 2;
            reqWidth *= 2;
        }

        // sampled
        Bitmap bitmap = null;

        options = null;
        if (inSampleSize != 1) {
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
        }
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError err) {
            // Running out of memory leaves the bitmap null, but the sample size is still returned.
            AppLog.logInfo("ImageLoader", err.getMessage(), err);
        }
        // A second value of 1 tells callers that the file's bytes can be kept as they are.
        return Pair.create(bitmap, inSampleSize);
    }

    /**
     * A missing content type counts as an image. Matching is by prefix and ignores case, so
     * "text/html; charset=UTF-8" is rejected.
     */
    static boolean isImageConnection(@NonNull URLConnection connection) {
        String contentType = connection.getContentType();
        if (contentType == null) {
            return true;
        }
        contentType = contentType.toLowerCase();
        for (String i : skipContentTypes) {
            if (contentType.startsWith(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks memory first, then decodes the whole file without sampling and remembers the result;
     * any decode or path failure returns null.
     */
    @Nullable
    private Bitmap loadFromFile(@NonNull File file) {
        // first, memory cache
        Bitmap bitmap = this.memoryCache.getBitmap(file);
        if (bitmap != null) {
            return bitmap;
        }

        // if memory cache is not exist fall back to file system
        try {
            bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
        } catch (IOException ignored) {
            return null;
        } catch (OutOfMemoryError err) {
            AppLog.logInfo("ImageLoader", err.getMessage(), err);
            return null;
        }

        if (bitmap != null) {
            this.memoryCache.putBitmap(file, bitmap);
        }
        return bitmap;
    }

    public static ImageLoader getInstance() {
        return MainApplication.getInstance().getSingleton(ImageLoader.class);
    }

    /**
     * Blocks on the network, so it must run off the main thread. It returns a bitmap only after a
     * fresh download. It returns null when the loader is not initialised, when the file already
     * exists (without reading it), for a non-image response, or on an I/O error.
     */
    @Nullable
    public Bitmap downloadImage(@NonNull String url, @NonNull String fileName) {
        if (this.cacheDir == null) {
            return null;
        }
        File file = new File(this.cacheDir, fileName);

        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }

        if (file.exists()) {
            // this file is already exist. Cache hit!
            return null;
        }

        // not cached yet (cache miss)
        try {
            URL imageUrl = new URL(url);
            URLConnection connection = imageUrl.openConnection();

            if (!isImageConnection(connection)) {
                return null;
            }

            // On OutOfMemoryError the size is halved and the allocation retried: 51200, 25600,
            // 12800 bytes and so on.
            int bufferSize = 50 * 1024;  // 50KB
            byte[] buffer;
            for (; ; ) {
                try {
                    buffer = new byte[bufferSize];
                    break;  // loop exit
                } catch (OutOfMemoryError oom) {
                    bufferSize /= 2;
                }
            }
            InputStream in = connection.getInputStream();
            // Downloading into a temp file in the same directory means a partial download never
            // takes the final cache name.
            File tempFile = File.createTempFile("___", ".tmp", this.cacheDir);
            FileOutputStream out = new FileOutputStream(tempFile);
            for (; ; ) {
                int readCount = in.read(buffer);
                if (readCount <= 0) {
                    break;
                }
                out.write(buffer, 0, readCount);
            }
            in.close();
            out.close();
            Pair<Bitmap, Integer> pair = decodeSampled(tempFile.toString(), this.maxWidth);
            // With no downsampling, the downloaded bytes become the cache file unchanged.
            // Otherwise the smaller decoded bitmap is written instead, and nothing is written when
            // decoding failed.
            if (pair.second == 1) {
                tempFile.renameTo(file);
            } else {
                if (pair.first != null) {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 75 has no effect.
                    pair.first.compress(Bitmap.CompressFormat.PNG, 75, out);
                    out.close();
                }
            }

            // After a successful rename there is no temp file left to delete; in the sampled case
            // this removes the original download.
            tempFile.delete();
            if (pair.first != null) {
                this.memoryCache.putBitmap(file, pair.first);
            }
            return pair.first;
        } catch (MalformedURLException ex) {
            AppLog.logInfo("ImageLoader", ex.getMessage(), ex);
        } catch (IOException ex) {
            AppLog.logInfo("ImageLoader", ex.getMessage(), ex);
        }

        return null;
    }

    /**
     * Works like downloadImage but with a file name the caller gives. override true downloads and
     * replaces an existing file; override false returns null for an existing file as a cache hit.
     */
    @Nullable
    public Bitmap downloadImageForce(@NonNull String url, @NonNull String fileName, boolean override) {
        File file = new File(this.cacheDir, fileName);

        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }

        if (file.exists() && !override) {
            // this file is already exist. Cache hit!
            return null;
        }

        // not cached yet (cache miss)
        try {
            URL imageUrl = new URL(url);
            URLConnection connection = imageUrl.openConnection();

            if (!isImageConnection(connection)) {
                // Not image
                return null;
            }

            int bufferSize = 50 * 1024;  // 50KB
            byte[] buffer;
            for (; ; ) {
                try {
                    buffer = new byte[bufferSize];
                    break;  // loop exit
                } catch (OutOfMemoryError oom) {
                    bufferSize /= 2;
                }
            }
            InputStream in = connection.getInputStream();
            File tempFile = File.createTempFile("___", ".tmp", this.cacheDir);
            FileOutputStream out = new FileOutputStream(tempFile);
            for (; ; ) {
                int readCount = in.read(buffer);
                if (readCount <= 0) {
                    break;
                }
                out.write(buffer, 0, readCount);
            }
            in.close();
            out.close();
            Pair<Bitmap, Integer> pair = decodeSampled(tempFile.toString(), this.maxWidth);
            if (pair.second == 1) {
                tempFile.renameTo(file);
            } else {
                if (pair.first != null) {
                    out = new FileOutputStream(file);
                    pair.first.compress(Bitmap.CompressFormat.PNG, 75, out);
                    out.close();
                }
            }

            tempFile.delete();
            if (pair.first != null) {
                this.memoryCache.putBitmap(file, pair.first);
            }
            return pair.first;
        } catch (MalformedURLException ex) {
            AppLog.logInfo("ImageLoader", ex.getMessage(), ex);
        } catch (IOException ex) {
            AppLog.logInfo("ImageLoader", ex.getMessage(), ex);
        }

        return null;
    }

    public void init(@NonNull Context context) {

        // The display width is read once here, so it reflects the screen size at that moment.
        this.cacheDir = new File(context.getCacheDir(), "image_loader");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.maxWidth = size.x;

    }

    /**
     * Removes only the disk file; a bitmap already in the memory cache for it stays there.
     */
    public void deleteFile(@NonNull File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public void deleteCacheEntry(@NonNull String pathName) {
        File file = new File(this.cacheDir, pathName);

        deleteFile(file);
    }

    /**
     * An empty url clears the view. A file already on disk is decoded on the calling thread.
     * Otherwise the view is cleared and ImageDownloadTask fetches the image.
     */
    public void displayImage(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageBitmap(null);

            return;
        }

        // The callback compares against this tag, so the most recent displayImage call for a view
        // wins.
        imageView.setTag(R.string.image_uri, url);

        String key = keyGenerator.generateKey(url);
        final File file = new File(cacheDir, key);

        BitmapLoadCallback callback = new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                // view が再利用されて url が変わっている場合は display しない
                if (bitmap == null || !TextUtils.equals(url, (String) imageView.getTag(R.string.image_uri))) {
                    return;
                }

                imageView.setImageBitmap(bitmap);
            }
        };

        if (file.exists()) {
            Bitmap bitmap = loadFromFile(file);
            callback.onBitmapLoaded(bitmap);
        } else {
            // Cleared first so that a reused view does not keep showing its previous image during
            // the download.
            imageView.setImageBitmap(null);

            new ImageDownloadTask(url, file, callback).execute();
        }
    }

    /**
     * Like displayImage but reports to a listener; onLoadStarted fires only once the bitmap is
     * ready, immediately before onLoadComplete or onLoadFailed.
     */
    public void loadImage(final String url, final ImageLoadListener listener) {
        String key = keyGenerator.generateKey(url);
        final File cacheFile = new File(cacheDir, key);

        BitmapLoadCallback callback = new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                listener.onLoadStarted(url, null);

                if (bitmap == null) {
                    listener.onLoadFailed(url, null,
                            new CacheFileNotFoundException("cache file is not exist: " + cacheFile + " (" + url + ")"));
                } else {
                    listener.onLoadComplete(url, null, bitmap);
                }
            }
        };

        if (cacheFile.exists()) {
            Bitmap bitmap = loadFromFile(cacheFile);
            callback.onBitmapLoaded(bitmap);
        } else {
            new ImageDownloadTask(url, cacheFile, callback).execute();
        }
    }

    /**
     * onResult gets true when the image came from disk or no new bitmap was downloaded, and false
     * after a fresh download.
     */
    public interface ResultCallback {
        void onResult(boolean isFromCacheOrFailed);
    }

    /**
     * Runs any download on the calling thread, then posts setImageBitmap to the main looper. With
     * isForce false and a decodable file, the file is used. Otherwise downloadImageForce runs with
     * override equal to isForce. For example, an existing but undecodable file with isForce false
     * makes it return null, so the callback gets true and the view is set to null.
     */
    public void loadIntoView(@NonNull final String url, @NonNull String fileName, @NonNull final ImageView imageView, boolean isForce, @Nullable ResultCallback callback) {
        final File file = new File(cacheDir, fileName);
        if(file.exists() && !isForce) {
            final Bitmap cachedBitmap = loadFromFile(file);
            if(cachedBitmap != null) {
                if(callback != null) {
                    callback.onResult(true);
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(cachedBitmap);
                    }
                });
                return;
            }
        }

        final Bitmap bitmap = downloadImageForce(url, fileName, isForce);
        if(callback != null) {
            if (bitmap == null) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Null before init or when the directory does not exist; the list may include temp files from
     * downloads still in progress.
     */
    @Nullable
    public File[] listCacheFiles() {
        if (this.cacheDir == null) {
            return null;
        }

        return this.cacheDir.listFiles();
    }

    /**
     * Checks only that the file exists; fileName is relative to the cache directory.
     */
    public boolean isCached(@NonNull String fileName) {
        File file = new File(this.cacheDir, fileName);

        return file.exists();
    }

    public boolean isCachedUrl(@NonNull String url) {
        String key = keyGenerator.generateKey(url);

        return isCached(key);
    }

    /**
     * Downloads under the hashed name. It returns a bitmap only when a download happened, and null
     * when the file already exists.
     */
    @Nullable
    public Bitmap getCachedBitmap(@NonNull String url) {
        String key = keyGenerator.generateKey(url);

        return downloadImage(url, key);
    }

    private ImageLoader() {
    }
}
