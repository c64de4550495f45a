/*
 * Sizes an image view's height from the loaded bitmap's aspect ratio and a scale factor.
 * setImageBitmap records the bitmap's pixel size, and onMeasure combines it with the width the
 * parent offers into an exact height spec that it caches in measuredSpec. setImageURI hands the
 * path straight to the shared ImageLoader's displayImage once that spec exists. Before then it
 * uses loadImage with a listener whose callbacks clear the cache, set the bitmap and redraw.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.managers.image.ImageLoadListener;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.managers.image.CacheFileNotFoundException;

public class AspectRatioImageView extends ImageView {

    /**
     * Cached exact height spec; 0 means not yet computed, and while it is 0 the superclass
     * receives a spec of 0, which is UNSPECIFIED mode with size 0.
     */
    private int measuredSpec;
    private int imageWidth;
    private int imageHeight;
    private float scale = 1.0f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the bitmap's aspect ratio at the measured width, times the scale
        if (measuredSpec == 0 && imageWidth > 0 && imageHeight > 0) {
            final float measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Example: parent width 1080, bitmap 540x300, scale 1.0 gives ratio 2.0 and height
            // 600; with scale 0.5 the height is 300.
            final float ratio = measuredWidth / (float) imageWidth * scale;
            int newHeight = Math.round(imageHeight * ratio);
            // Once set, the spec is reused on every later measure until onLoadStarted resets it to
            // 0, so later scale or width changes keep the old height.
            measuredSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, measuredSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
        }
        super.setImageBitmap(bm);
        invalidate();
    }

    public void setImageURI(@NonNull String path) {
        // Once a height is cached, the loader is given this view directly and no size bookkeeping
        // happens here.
        if (measuredSpec != 0) {
            ImageLoader.getInstance().displayImage(path, this);
            return;
        }
        ImageLoader.getInstance().loadImage(path, new ImageLoadListener() {
            @Override
            public void onLoadStarted(String url, View view) {
                // Clearing the cached spec makes the next measure recompute the height from the
                // new bitmap.
                measuredSpec = 0;
                invalidate();
            }

            @Override
            public void onLoadComplete(String url, View view, Bitmap bitmap) {
                setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String url, View view, CacheFileNotFoundException ex) {
                invalidate();
            }
        });
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }
}
