/*
 * Exposes an API response's body and status code, with the request class and platform name behind
 * it.
 */
package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.NonNull;

public interface ApiResponseInfo<T> {
    public @NonNull Class<? extends ApiRequest> getApiClientClass();
    public @NonNull String getPlatformName();
    public @NonNull T getResponseBody();
    public int getResponseCode();
}
