/*
 * Serializable value holding a title's text, optional image and priority. The bitmap is transient,
 * so a PNG byte copy is kept alongside it and decoded lazily after deserialization. Titles are
 * ordered by priority alone.
 */
package com.dorritor.ja.catalogue.title;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ToolbarTitle implements Comparable<ToolbarTitle>, Serializable {

    private String mTitle = "";
    private transient Bitmap mImage;
    private byte[] mImageByteArray;
    private Priority mPriority = Priority.NORMAL;

    /**
     * The copy shares the bitmap and byte array references with the source.
     */
    public ToolbarTitle(@NonNull ToolbarTitle toolbarTitle) {
        this.mTitle = toolbarTitle.mTitle;
        this.mImage = toolbarTitle.mImage;
        this.mImageByteArray = toolbarTitle.mImageByteArray;
        this.mPriority = toolbarTitle.mPriority;
    }

    /**
     * A null title overrides the empty-string default.
     */
    public ToolbarTitle(@Nullable String title, @Nullable Bitmap icon, @NonNull Priority priority) {
        this.mTitle = title;
        this.mPriority = priority;
        if (icon != null) {
            setImage(icon);
        }
    }

    /**
     * After deserialization only the bytes survive. The first call decodes them and caches the
     * bitmap for later calls.
     */
    @Nullable
    public Bitmap getImage() {
        if (this.mImage != null) return this.mImage;
        if (this.mImageByteArray == null) return null;
        this.mImage = BitmapFactory.decodeByteArray(mImageByteArray, 0, this.mImageByteArray.length);
        return this.mImage;
    }

    @NonNull
    public Priority getPriority() {
        return this.mPriority;
    }

    @Nullable
    public String getTitle() {
        return this.mTitle;
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the stored bytes.
     */
    public void setImage(@NonNull Bitmap image) {
        this.mImage = image;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        this.mImageByteArray = stream.toByteArray();
    }

    public void setPriority(@NonNull Priority priority) {
        this.mPriority = priority;
    }

    public void setTitle(@NonNull String title) {
        this.mTitle = title;
    }

    @Override
    public int compareTo(@NonNull ToolbarTitle another) {
        return this.mPriority.compareTo(another.mPriority);
    }

    // Ordered from lowest to highest precedence.
    public enum Priority {
        LOWEST,
        VOLATILE,
        NORMAL,
        HIGH,
        DEMANDED
    }
}
