package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.NonNull;

/**
 * A param whose value may be given as a {@literal long} value
 */
public class IdParam extends Param {
    /**
     * Stored as decimal text, so 42 and "42" give equal params.
     */
    public IdParam(@NonNull String name, long value) {
        this(name, Long.toString(value));
    }

    public IdParam(@NonNull String name, @NonNull String value) {
        super(name, value);
    }
}
