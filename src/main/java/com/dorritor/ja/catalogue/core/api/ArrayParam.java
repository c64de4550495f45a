/*
 * Param holding one number or string, or several strings joined by commas, so {"3","7"} becomes
 * "3,7".
 */
package com.dorritor.ja.catalogue.core.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ArrayParam extends Param {
    public ArrayParam(@NonNull String name, long value) {
        this(name, Long.toString(value));
    }

    public ArrayParam(@NonNull String name, @NonNull String value) {
        super(name, value);
    }

    public ArrayParam(@NonNull String name, @NonNull String[] values) {
        super(name, TextUtils.join(",", values));
    }

}
