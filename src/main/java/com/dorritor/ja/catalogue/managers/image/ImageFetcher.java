/*
 * Downloads and decodes an image straight from a URL, with no memory or disk caching, and reports
 * to an ImageLoadListener. fetchImage calls onLoadStarted at once and runs FetchTask on an
 * AsyncTask background thread. Then, in onPostExecute on the main thread, a bitmap leads to
 * onLoadComplete and null leads to onLoadFailed. The view argument passed to the listener is
 * always null.
 */
package com.dorritor.ja.catalogue.managers.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageFetcher {

    public static ImageFetcher getInstance() {
        return MainApplication.getInstance().getSingleton(ImageFetcher.class);
    }

    private interface BitmapCallback {
        void onBitmap(@Nullable Bitmap bitmap);
    }

    public void fetchImage(@NonNull String url, @NonNull final ImageLoadListener listener) {
        BitmapCallback callback = new BitmapCallback() {
            @Override
            public void onBitmap(@Nullable Bitmap bitmap) {

                if (bitmap == null) {
                    // Every failure arrives here as null, whether it was a bad URL, an I/O error
                    // or data BitmapFactory could not decode.
                    listener.onLoadFailed(url, null, new CacheFileNotFoundException("image file is not exist"));
                } else {
                    listener.onLoadComplete(url, null, bitmap);
                }
            }
        };

        listener.onLoadStarted(url, null);

        new FetchTask(url, callback).execute();
    }

    private static class FetchTask extends AsyncTask<Void, Void, Bitmap> {
        private final String url;
        private final BitmapCallback callback;

        public FetchTask(@NonNull String url, @NonNull BitmapCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        /**
         * Failures of getInputStream or of decoding are caught by the inner handler, so the outer
         * catches only see errors from building the URL or opening the connection.
         */
        @Override
        protected Bitmap doInBackground(Void... note) {
            try {
                URL imageUrl = new URL(url);
                URLConnection connection = imageUrl.openConnection();

                Bitmap bitmap = null;
                InputStream stream = null;
                try {
                    stream = connection.getInputStream();
                    // decodeStream returns null when the bytes are not an image it can decode.
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Exception ex) {
                    AppLog.logDebug("Error", ex.getMessage());
                    ex.printStackTrace();
                } finally {
                    // The stream is closed and an HTTP connection disconnected on every path, on
                    // success or failure.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                return bitmap;

            } catch (MalformedURLException ex) {
                AppLog.logInfo("ImageLoader", ex.getMessage(), ex);
            } catch (IOException ex) {
                AppLog.logInfo("ImageLoader", ex.getMessage(), ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            this.callback.onBitmap(bitmap);
        }
    }
}
