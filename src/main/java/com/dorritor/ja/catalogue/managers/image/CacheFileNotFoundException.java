/*
 * Reports a missing or undecodable image to ImageLoadListener.onLoadFailed; only classes in this
 * package can create it.
 */
package com.dorritor.ja.catalogue.managers.image;

import java.io.FileNotFoundException;

public class CacheFileNotFoundException extends FileNotFoundException {
    CacheFileNotFoundException(String uri) {
        super(uri);
    }
}
