/*
 * Sizes an image view from the bitmap it shows. The first measure pass after a bitmap of known
 * size fits the image to the width the parent offers, then multiplies each side by a stored
 * factor. It caches the result as exact specs, and later passes reuse them. setImageBitmap records
 * the bitmap's size, setScaleX and setScaleY store the factors, and setForceUpdateFlag makes the
 * next pass recompute instead of reusing the cached specs.
 */
package com.dorritor.ja.catalogue.components.member_id;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;

public class MemberBarcodeImageView extends ImageView {

    /**
     * These width and height multipliers feed only the size onMeasure computes; the overridden
     * setters store them here instead of passing them to the view's own scale.
     */
    private float scaleFactorX = 1;
    private float scaleFactorY = 1;
    private int imageWidth;
    private int imageHeight;
    private int heightSpec;
    private int widthSpec;

    private boolean forceUpdate = false;

    public MemberBarcodeImageView(Context context) {
        super(context);
    }

    public MemberBarcodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberBarcodeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadBarcode(
            @NonNull String imageUrl, @NonNull String fileName, boolean mustUpdate, @NonNull ImageLoader.ResultCallback callback) {
        ImageLoader.getInstance().loadIntoView(imageUrl, fileName, this, mustUpdate, callback);
    }

    /**
     * Example with a parent width of 1000, a 500 by 200 bitmap and factors 0.6 and 0.4: scaleRate
     * is 2.0, height is round(200 * 2.0 * 0.4) = 160 and width is round(500 * 2.0 * 0.6) = 600. A
     * computed heightSpec always carries the EXACTLY mode bits, so it is non-zero even for height
     * 0, and later passes skip the block until a forced update.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 2回目以降は処理しない
        if (heightSpec == 0 || forceUpdate) {

            // 画像サイズが取得できない場合
            if (imageWidth <= 0 || imageHeight <= 0) {
            } else {

                // 幅パラメータを取得
                int width = MeasureSpec.getSize(widthMeasureSpec);

                // 幅からアスペクト比を考慮してサイズを作成
                float scaleRate = (float) width / (float) imageWidth;
                int height = Math.round((float) imageHeight * scaleRate * scaleFactorY);
                int scaledWidth = Math.round((float) imageWidth * scaleRate * scaleFactorX);
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                widthSpec = MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY);

                // 以降にScaleTypeを変えて挙動を抑制
                setScaleType(ScaleType.FIT_XY);

                // widthが0以外の場合設定
                if (width != 0) {
                    // A forced pass that saw width 0 keeps the flag set, so the next pass
                    // recomputes.
                    forceUpdate = false;
                }
            }
        }

        // Until a bitmap with positive size has been measured, both specs are still 0, which super
        // receives as an unspecified size of 0.
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setForceUpdateFlag(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * A null bitmap resets the stored size to 0, so later passes keep whatever specs were cached
     * instead of recomputing.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            imageWidth = 0;
            imageHeight = 0;
        } else {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
        }
        super.setImageBitmap(bm);
        invalidate();
    }

    /**
     * Super is not called, so the view is not drawn scaled; the factor takes effect only on a pass
     * that recomputes the specs.
     */
    @Override
    public void setScaleX(float scaleX) {
        scaleFactorX = scaleX;
        invalidate();
    }

    @Override
    public void setScaleY(float scaleY) {
        scaleFactorY = scaleY;
        invalidate();
    }

}
