/*
 * Result of an API call: a success flag and response data that may be null.
 */
package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.Nullable;

public interface Result<T extends ApiResponse> {
    boolean isSuccessful();

    @Nullable T getData();
}
