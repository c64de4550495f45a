/*
 * Base for request handlers that turns API responses into callback calls and keeps response bodies
 * in the subclass's @CachedField fields. A success goes through updateCacheIfNeeded and then the
 * callback; the DataObservable overloads also push the body to observers when a cached field
 * changed. A failure either replays a cached GET on 304, or goes to the callback and then to the
 * application's error handler, which needs setContext called first. clear nulls the cached fields
 * and sends null to the DataObservable fields.
 */
package com.dorritor.ja.catalogue.models.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.core.api.ApiResponseInfo;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.StringParam;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ApiRequestHandler {
    /**
     * Set by setContext; handleError uses it without a null check.
     */
    private MainApplication mContext;

    public final void clear() {
        // Only the concrete subclass's own fields are scanned, not those of its superclasses.
        Class<?> clazz = getClass();
        List<DataObservable> observables = new ArrayList<>();

        try {
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.getType() == DataObservable.class) {
                    DataObservable<?> observable = (DataObservable<?>) field.get(this);
                    observables.add(observable);
                } else if (field.getAnnotation(CachedField.class) != null) {
                    synchronized (this) {
                        field.set(this, null);
                    }
                }
            }
        } catch (IllegalAccessException ignore) {
        }

        // Observers hear null only after every cached field has been nulled and outside the lock,
        // so an observer that reads the handler already finds it cleared.
        for (DataObservable observable : observables) {
            observable.dispatchValue(null);
        }
    }

    public Context getContext() {
        return mContext;
    }

    protected <T> void handleError(@NonNull ApiResponseInfo<T> apiResponse, @Nullable String alertCode) {
        mContext.onError(apiResponse, alertCode, null);
    }

    public <T> boolean handleError(@NonNull ApiRequest request, @NonNull ApiResponse<T> apiResponse,
            @NonNull ResponseCallback<T> callback) {
        // On a GET 304 with a cache allowed, the cached response goes to each request listener,
        // the callback is skipped and true is returned; when allowCache() is null it falls through
        // to the failure path.
        if (request.getRequestMethod() == ApiRequest.RequestMethod.GET && apiResponse.getResponseCode() == 304) {
            if (request.allowCache() != null) {
                ApiResponse cachedResponse = request.useCache();
                for (Listener listener : (List<Listener>) request.getListeners()) {
                    listener.onSuccess(cachedResponse);
                }
                return true;
            }
        }

        // The callback always hears the failure, even when the error report below is suppressed.
        callback.onFailure(apiResponse.getResponseCode(), apiResponse.getResponseBody());
        apiResponse.setApiClient(request);


        for (Param param : request.getApiParameters()) {
            // Only a StringParam named no_error_dialog whose value is "true" skips the application
            // error report; both paths return false.
            if (param instanceof StringParam && "no_error_dialog".equals(param.getName())) {
                if (Boolean.toString(true).equals(param.getValue())) {
                    return false;
                }
            }
        }
        handleError(apiResponse, null);
        return false;
    }

    public <T> boolean handleSucceed(@NonNull ApiRequest request, @NonNull ApiResponse<T> apiResponse, @NonNull ResponseCallback<T> callback) {
        return handleSucceed(request, apiResponse, callback, true);
    }

    /**
     * @param request ApiRequest
     * @param apiResponse ApiResponse
     * @param callback response callback
     * @param dataObservable DataObservable
     * @param <T> Response body type
     * @return true if cache data is updated
     */
    public <T> boolean handleSucceed(@NonNull ApiRequest request, @NonNull ApiResponse<T> apiResponse,
                                        @NonNull ResponseCallback<T> callback, @NonNull DataObservable<T> dataObservable) {
        return handleSucceed(request, apiResponse, callback, dataObservable, true);
    }

    /**
     *
     * @param request ApiRequest
     * @param apiResponse ApiResponse
     * @param callback response callback
     * @param dataObservable DataObservable
     * @param autoSetCacheData auto set cache data
     * @param <T> Response body type
     * @return true if cache data is updated
     */
    protected <T> boolean handleSucceed(@NonNull ApiRequest request, @NonNull ApiResponse<T> apiResponse,
                                        @NonNull ResponseCallback<T> callback, @NonNull DataObservable<T> dataObservable,
                                        boolean autoSetCacheData) {
        boolean cachable = handleSucceed(request, apiResponse, callback, autoSetCacheData);
        // The body goes to observers only when a cached field really changed, so an equal repeat
        // response is not dispatched again.
        if (cachable) {
            dataObservable.dispatchValue(apiResponse.getResponseBody());
        }
        return cachable;
    }

    /**
     * @param request ApiRequest
     * @param apiResponse ApiResponse
     * @param callback response callback
     * @param autoSetCacheData auto set cache data
     * @param <T> Response body type
     * @return true if cache data is updated
     */
    protected <T> boolean handleSucceed(@NonNull ApiRequest request, @NonNull ApiResponse<T> apiResponse,
            @NonNull ResponseCallback<T> callback, boolean autoSetCacheData) {
        T body = apiResponse.getResponseBody();

        boolean cacheUpdated = false;

        // The cache is written before onSuccess, so the callback can already read the new value
        // from the handler.
        if (autoSetCacheData) {
            cacheUpdated = updateCacheIfNeeded(body);
        }
        callback.onSuccess(body);

        return cacheUpdated;
    }

    public <T> boolean isNeedRetryWithAccessToken(@NonNull ApiRequest request, @NonNull ApiResponse<T> response) {
        // True only for a 401 on a request carrying accesstoken or access_token in any case; e.g.
        // a 401 with AccessToken gives true, a 403 gives false.
        if (response.getResponseCode() != 401) {
            return false;
        }

        boolean needAccessToken = false;

        for (Param param : request.getApiParameters()) {
            if (param.getName().equalsIgnoreCase("accesstoken") || param.getName().equalsIgnoreCase("access_token")) {
                needAccessToken = true;
                break;
            }
        }

        return needAccessToken;
    }

    @NonNull
    public Param[] merge(@NonNull Param[] params, @NonNull Param... merged) {
        // Concatenation in argument order with duplicates kept, e.g. [a, b] merged with c gives
        // [a, b, c].
        List<Param> list = new ArrayList<>();
        Collections.addAll(list, params);
        Collections.addAll(list, merged);
        return list.toArray(new Param[list.size()]);
    }

    @NonNull
    public Param[] merge(@NonNull Param[]...merged) {
        List<Param> list = new ArrayList<>();
        for (Param[] mergedParam : merged) {
            Collections.addAll(list, mergedParam);
        }

        return list.toArray(new Param[list.size()]);
    }

    public void setContext(@NonNull MainApplication context) {
        this.mContext = context;
    }

    /**
     * @param o data object
     * @return true if cache data is updated
     */

    protected boolean updateCacheIfNeeded(Object o) {
        // A null body caches nothing and gives false.
        if (o == null) return false;

        Class<?> clazz = getClass();

        for(Field field : clazz.getDeclaredFields()) {
            // The field type must equal the body's exact runtime class, so fields typed as a
            // supertype or interface are passed over, as are matching fields without @CachedField.
            if(field.getType() == o.getClass()) {
                field.setAccessible(true);
                if(field.getAnnotation(CachedField.class) != null){
                    try {
                        Object val = field.get(this);
                        // A value equal to the stored one leaves the field alone and returns
                        // false.
                        if (val != null && val.equals(o)) {
                            return false;
                        }

                        synchronized (this) {
                            field.set(this, o);
                            AppLog.logVerbose(field.getName(), o.toString());
                        }
                        // Only the first annotated field of that type is written, since the loop
                        // returns here.
                        return true;
                    } catch (IllegalAccessException e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }
}
