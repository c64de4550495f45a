/*
 * Callback pair receiving a typed API response on success and on failure.
 */
package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.NonNull;

public interface Listener<T extends ApiResponse> {
    public void onSuccess(@NonNull T response);
    public void onFailure(@NonNull T response);
}
