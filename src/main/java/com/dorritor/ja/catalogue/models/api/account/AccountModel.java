/*
 * Builds signed requests to the account platform and exposes the account, linkage and access-token
 * operations. Each public operation either runs a request object (DeleteAccount, GetAccount,
 * GetLinkage, DeleteLinkage) or sends the token request itself, and every request gets its query
 * list and headers from makeParameters, which signs them with the stored user secret. The request
 * objects use this model's handleSucceed, handleError and isNeedRetryWithAccessToken. On a token
 * failure they call getAccessToken with themselves as the retry action, so a fresh token is
 * fetched and the whole request runs again.
 */
package com.dorritor.ja.catalogue.models.api.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.AccountApiClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.TakeAccessTokenClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.TakeAccessTokenResponse;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.UtcTimestampFormat;
import com.dorritor.ja.catalogue.components.common.RequestHeaders;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.IdParam;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class AccountModel extends ApiRequestHandler
{
    /**
     * Not called directly here; getInstance obtains the instance through MainApplication's
     * getSingleton.
     */
    private AccountModel()
    {
    }

    @NonNull
    public static AccountModel getInstance()
    {
        return MainApplication.getInstance().getSingleton(AccountModel.class);
    }

    /**
     * Appends client_id to the caller's params and registers every ArrayParam among them as the
     * client's queries. It returns signed headers followed by all the params. For two params
     * passed in, new_params has 3 entries and the result has 8: five headers, then those 3 params
     * in their original order. The client must already be built, since its method and endpoint are
     * read for the hash.
     */
    final /* package-private */
    Param[] makeParameters(@NonNull AccountApiClient client, @NonNull Param... params)
    {
        Param[] new_params = new Param[params.length + 1];
        System.arraycopy(params, 0, new_params, 0, params.length);
        new_params[new_params.length - 1] = new ArrayParam("client_id", AppConfig.userAgent);
        List<ArrayParam> queries = new ArrayList<>();
        for (Param p : new_params) {
            if (p instanceof ArrayParam) {
                queries.add((ArrayParam) p);
            }
        }
        // Queries are set before getEndpointPathWithQueryString is read for the hash below, so the
        // signed path is taken after they are in place; keep this order.
        client.setQueries(queries.toArray(new ArrayParam[queries.size()]));
        AppPreferences preferences = new AppPreferences(getContext());
        List<Param> headers = new ArrayList<>();
        final String region = RequestHeaders.getChannelUid(getContext());
        // Date and nonce are computed once and reused in the Date header, the hash and the
        // signature header, so all three agree.
        final String date = UtcTimestampFormat.utcFormat().format(Calendar
                .getInstance(TimeZone.getTimeZone("UTC")).getTime());
        final long nonce = RequestHeaders.generateNonce();
        headers.add(new IdParam("X-FR-clientid", region));
        headers.add(new IdParam("Date", date));
        headers.add(new IdParam("Content-Type",
                "application/x-www-form-urlencoded"));
        final String hash = RequestHeaders
                .hashSignature(
                        client.getRequestMethod().name(),
                        client.getEndpointPathWithQueryString(),
                        "application/x-www-form-urlencoded",
                        region,
                        preferences.getString("uqapp_user_secret", ""),
                        "", nonce, date);
        final String signature = RequestHeaders.buildSignatureHeader(
                getContext(), nonce, hash);
        headers.add(new IdParam("Authorization", signature));
        headers.add(new IdParam("Content-MD5", ""));

        Collections.addAll(headers, new_params);
        return headers.toArray(new Param[headers.size()]);
    }

    /**
     * True only when a user secret is stored and MobileAppModel has a cached Start;
     * takeAccessToken reads both, so callers can check this first.
     */
    public boolean isAbleToTakeAccessToken()
    {
        return !TextUtils.isEmpty(new AppPreferences(getContext())
                .getString("uqapp_user_secret", ""))
                && MobileAppModel.getInstance().getCachedStart() != null;
    }

    /**
     * A silent call sets no_error_dialog and adds getOnly=1, while a non-silent call puts
     * SingletonParam in that last slot. On success the access token and its expiry are saved
     * before the callback is notified, so code run from the callback sees the new token.
     */
    private void takeAccessToken(
            @NonNull final ResponseCallback<Tokens> callback, boolean silent)
    {
        final TakeAccessTokenClient client = new TakeAccessTokenClient(
                getContext());
        client.addListener(new Listener<TakeAccessTokenResponse>()
        {
            @Override
            public void onSuccess(@NonNull TakeAccessTokenResponse response)
            {
                Tokens tokens = response.getResponseBody();
                AppPreferences preferences = new AppPreferences(getContext());
                preferences.saveAccessToken(tokens.accesstoken.token,
                        tokens.accesstoken.expire);
                handleSucceed(client, response, callback);
            }

            @Override
            public void onFailure(@NonNull TakeAccessTokenResponse response)
            {
                handleError(client, response, callback);
            }
        });
        // Relies on a cached Start being present, which isAbleToTakeAccessToken checks.
        Start start = MobileAppModel.getInstance().getCachedStart();
        AppPreferences preferences = new AppPreferences(getContext());
        // channeluid comes from preferences, while channelkey comes from the cached Start's
        // accountpf_app_channelkey entry.
        final String channeluid = preferences.getString("channeluid", "");
        client.execute(makeParameters(client,
                new StringParam("no_error_dialog", silent),
                new LongParam("channelkey", start.get("accountpf_app_channelkey")),
                new LongParam("channeluid", channeluid),
                silent ? new LongParam("getOnly", 1L) : SingletonParam.getInstance()));
    }

    public void getAccessToken(@NonNull final ResponseCallback<Tokens> callback)
    {
        takeAccessToken(callback, true);
    }

    /**
     * Silent refresh used by the request objects. On success it runs retryAction and leaves
     * callback alone; on failure it passes only the code to callback, with a null body because a
     * Tokens body does not fit the caller's type.
     */
    public void getAccessToken(
            @NonNull final Runnable retryAction,
            @NonNull final ResponseCallback<?> callback)
    {
        takeAccessToken(new ResponseCallback<Tokens>()
        {
            @Override
            public void onSuccess(@NonNull Tokens tokens)
            {
                retryAction.run();
            }

            @Override
            public void onFailure(int code, @Nullable Tokens errorBody)
            {
                callback.onFailure(code, null);
            }
        }, true);
    }

    public void takeAccessToken(@NonNull ResponseCallback<Tokens> callback)
    {
        takeAccessToken(callback, false);
    }

    /**
     * Each of these builds a new request object and runs it at once; that object keeps the
     * callback for any retry.
     */
    public void deleteAccount(@NonNull ResponseCallback<Account> callback)
    {
        new DeleteAccount(this, callback).run();
    }

    public void getAccount(@NonNull ResponseCallback<Account> callback,
            @NonNull StringParam... params)
    {
        new GetAccount(this, callback, params).run();
    }

    public void getLinkage(
            @NonNull ResponseCallback<Linkage[]> callback,
            @NonNull StringParam... params)
    {
        new GetLinkage(this, callback, params).run();
    }

    public void deleteLinkage(@NonNull ResponseCallback<Linkage> callback)
    {
        new DeleteLinkage(this, callback).run();
    }
}
