package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.NonNull;

/**
 * A param whose value is a number, which may be given as a {@literal long}
 */
public class NumberParam extends Param {
    /**
     * Stored as decimal text, so 7 and "7" give equal params and sort as strings.
     */
    public NumberParam(@NonNull String name, long value) {
        this(name, Long.toString(value));
    }

    public NumberParam(@NonNull String name, @NonNull String value) {
        super(name, value);
    }
}
