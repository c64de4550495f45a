package com.dorritor.ja.catalogue.core.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.common.AppPreferences;

/**
 * Abstract class of interceptor for errors of token expired request.
 * @param <T> generics of result
 */
public abstract class UnauthorizedInterceptor<T extends ApiResponse> implements Result<T> {
    private final Context context;
    private final Class<T> responseClass;

    public static <T extends ApiResponse> UnauthorizedInterceptor<T> create(@NonNull Context context, @NonNull Class<T> responseClass) {
        // The anonymous subclass makes the otherwise abstract type instantiable while keeping the
        // constructor private.
        return new UnauthorizedInterceptor<T>(context, responseClass) {};
    }


    private UnauthorizedInterceptor(@NonNull Context context, @NonNull Class<T> responseClass){
        this.context = context;
        this.responseClass = responseClass;
    }

    /**
     * Return value if token was expired, tokenにエラーが出た場合trueを返す.
     * @return true: token was expired, false: token wasn't expired.
     */
    @Override
    public boolean isSuccessful() {
        // Read from preferences on every call, so a token that expires later is picked up on the
        // next request.
        return new AppPreferences(context).isAccessTokenExpired();
    }

    /**
     * Return {@link ApiResponse<T>}.<br>
     * ResponseCode is 401.<br>
     * Result status is false.
     * @return ApiResponse<T>
     */
    @Override
    @Nullable
    public T getData() {
        try {
            // The response class needs a public no-arg constructor; any failure becomes an Error.
            T data = responseClass.newInstance();
            data.setResponseCode(401);
            data.setSuccessful(false);
            return data;
        } catch (InstantiationException e) {
            throw new Error(e);
        } catch (IllegalAccessException e) {
            throw new Error(e);
        }
    }
}
