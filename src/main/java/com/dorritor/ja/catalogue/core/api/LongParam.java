package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.NonNull;

/**
 * A param whose value is a {@literal long} value
 */
public class LongParam extends Param {
    /**
     * Stored as decimal text, for example -5 becomes "-5". Ordering is then by string, so "10"
     * sorts before "9".
     */
    public LongParam(final @NonNull String name, final long value) {
        this(name, Long.toString(value));
    }

    public LongParam(final @NonNull String name, final @NonNull String value) {
        super(name, value);
    }
}
