/*
 * Shared base for the account endpoint clients: subclasses supply the full endpoint URL and the
 * request method, while this class keeps optional query parameters set through setQueries and
 * turns them into a URL-encoded query string. getEndpointPathWithQueryString joins the endpoint
 * with that string, then cuts off scheme and host.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.Param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class AccountApiClient<T extends ApiResponse> extends ApiRequest<T> {
    /**
     * Null until setQueries is called, and while null getQueryString yields an empty string.
     */
    private ArrayParam[] mQueries;

    public AccountApiClient(@NonNull Context context) {
        super(context);
    }
    @Override
    @NonNull
    public abstract String getEndpoint();

    // Strips scheme and host, leaving the path plus query string.
    @NonNull
    public String getEndpointPathWithQueryString() {
        String endpoint = getEndpoint() + getQueryString();
        endpoint = endpoint.substring(endpoint.indexOf("://") + 3);
        endpoint = endpoint.substring(endpoint.indexOf("/"));
        return endpoint;
    }

    @NonNull
    protected abstract String getEndpointWithoutQueryString();

    @NonNull
    protected String getQueryString() {
        final StringBuilder stringBuilder = new StringBuilder();

        final ArrayParam[] queries = mQueries;
        if (queries != null) {
            try {
                for (final Param param : queries) {
                    // The first pair gets "?" and later pairs "&"; with name q and value "a b" the
                    // result is "?q=a+b".
                    stringBuilder.append((stringBuilder.length() == 0) ? "?" : "&")
                            .append(URLEncoder.encode(param.getName(), "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            } catch (final UnsupportedEncodingException e) {
                ;
            }
        }
        return new String(stringBuilder);
    }
    @NonNull
    @Override
    protected ArrayParam[] getRequiredQueries() {
        return new ArrayParam[]{
        };
    }
    public void setQueries(@NonNull ArrayParam... queries) {
        this.mQueries = queries;
    }
}
