/*
 * Receives the body on success, or the status code and optional body on failure.
 */
package com.dorritor.ja.catalogue.models.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResponseCallback<T> {
    void onSuccess(@NonNull T responseBody);

    void onFailure(int code, @Nullable T responseBody);
}
