/*
 * Maps a null string to the empty string and passes any other string through unchanged.
 */
package com.dorritor.ja.catalogue.components.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringUtils {

    @NonNull
    public static String nullToEmpty(@Nullable String s) {
        return s==null ? "" : s;
    }
}
