package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.NonNull;

/**
 * A param whose value is a {@link String} object
 */
public class StringParam extends Param {
    public StringParam(final @NonNull String name, final @NonNull String value) {
        super(name, value);
    }

    /**
     * Booleans are sent as the text "true" or "false".
     */
    public StringParam(final @NonNull String name, final boolean value) {
        this(name, Boolean.toString(value));
    }
}
