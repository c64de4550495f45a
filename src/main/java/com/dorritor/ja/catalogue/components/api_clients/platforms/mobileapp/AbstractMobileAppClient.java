/*
 * Base class for the mobile-app API clients. Subclasses add only an endpoint, a request method and
 * sometimes a cache key, while the two settings below apply to all of them.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

/**
 * Mobile App API Client base class.
 *
 * @param <T> Response body object.
 */
public abstract class AbstractMobileAppClient<T extends ApiResponse> extends ApiRequest<T> {

    public AbstractMobileAppClient(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns true, which turns on the ApiRequest build-URL option for every subclass that does
     * not override it.
     */
    @Override
    protected boolean enableBuildUrl() {
        return true;
    }

    @Override
    protected boolean isParseErrorJson() {
        return true;
    }
}
