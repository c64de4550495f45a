/*
 * Maps the apiName query value of a request URI to a registered handler, which builds the action
 * for that request.
 */
package com.dorritor.ja.catalogue.i.webapi;

import android.net.Uri;
import android.text.TextUtils;

import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;

import java.util.HashMap;
import java.util.Map;

public class ApiRouter {
    public interface ApiHandler {
        ApiAction handle(final Uri uri);
    }

    private Map<String, ApiHandler> handlers = new HashMap<>();

    /**
     * Null when apiName is absent, empty or unregistered.
     */
    public ApiAction route(final Uri uri) {
        final String apiName = uri.getQueryParameter("apiName");
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }

        final ApiHandler ahandle = handlers.get(apiName);
        return ahandle == null ? null : ahandle.handle(uri);
    }

    /**
     * Adding a name again replaces its earlier handler.
     */
    public void addHandler(final String apiName, ApiHandler handler) {
        handlers.put(apiName, handler);
    }
}
