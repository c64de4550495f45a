/*
 * Reports to a screen whether the re-agreement image loaded successfully.
 */
package com.dorritor.ja.catalogue.components.re_agreement;

public interface ImageLoadCallback {
    void onImageLoaded(boolean isSuccessful);
}
