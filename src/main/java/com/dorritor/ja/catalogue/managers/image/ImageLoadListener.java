/*
 * Callbacks for one image load: ImageLoader and ImageFetcher call onLoadStarted, then exactly one
 * of onLoadComplete or onLoadFailed, and they pass a null view.
 */
package com.dorritor.ja.catalogue.managers.image;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
    void onLoadStarted(String uri, View view);
    void onLoadComplete(String uri, View view, Bitmap bitmap);
    void onLoadFailed(String uri, View view, CacheFileNotFoundException ex);
}
