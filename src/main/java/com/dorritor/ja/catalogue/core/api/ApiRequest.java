package com.dorritor.ja.catalogue.core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.GenericTypeResolver;
import com.dorritor.ja.catalogue.components.common.HtmlText;
import com.dorritor.ja.catalogue.components.common.NetworkStatus;
import com.dorritor.ja.catalogue.models.api.mobileapp.DefaultSettings;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract class of api request.
 * @param <T> type of the response.
 */
public abstract class ApiRequest<T extends ApiResponse> {

    // <editor-fold defaultstate="collapsed" desc="static fields">
    private static final String REQUEST_METHOD_DELETE = "DELETE";

    /** Number of retry.*/
    public static int retryCount;

    static {
        // Parsed once at class load; a non-numeric setting throws NumberFormatException and makes
        // the whole class unusable.
        String retryCountStr = DefaultSettings.getDefault("api_retry_count");
        //Integer.parseInt(retryCountStr)===Converts the string argument to an literal argument of type int
         retryCount = Integer.parseInt(retryCountStr);
    }

    /**
     * USING_WITHOUT_COMMUNICATION outranks USING_IF_EXISTS because doInBackground applies it
     * second.
     */
    private enum CacheUsingType {
        NO_USING,
        USING_IF_EXISTS,
        USING_WITHOUT_COMMUNICATION,
        ;
    }

    public enum RequestContentType {
        X_WWW_FROM_URLENCODED,
        JSON
    }

    public enum RequestMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    private static class NetworkException extends Exception {
        public NetworkException(Throwable e) {
            super(e);
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="member fields">

    protected final List<Listener<T>> mListeners = new CopyOnWriteArrayList<>();
    /**
     * The AsyncTask can run only once, so each ApiRequest instance supports a single execute()
     * call.
     */
    private final AsyncTask<Param, Integer, T> mAsyncTask;
    private final Context mContext;
    private final ApiCache mCache;

    private String mRequestUrl;
    private Param[] mApiParameters;

    private CacheUsingType mCacheUsingType = CacheUsingType.NO_USING;
    private boolean mIsShowProgress;

    private Result<T> mInterceptBeforeHttpRequestListener;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="protected methods">

    @NonNull
    protected abstract String getEndpoint();

    // </editor-fold>

    /** Constructor with context.
     * @param context Context
     */
    public ApiRequest(@NonNull Context context) {
        mContext = context;

        // doInBackground runs on a pool thread and onPostExecute on the main thread, so listeners
        // are notified on the main thread.
        mAsyncTask = new AsyncTask<Param, Integer, T>() {

            @Override
            protected T doInBackground(Param... params) {
                return ApiRequest.this.doInBackground(params);
            }

            @Override
            protected void onPostExecute(T output) {
                super.onPostExecute(output);
                ApiRequest.this.onPostExecute(output);
            }
        };

        mCache = new ApiCache(context);
    }

    /**
     * Executing api request async.
     * @param parameters array of parameter.
     * @return ApiRequest
     */
    @SuppressWarnings("unchecked")
    public ApiRequest execute(@NonNull Param... parameters) {
        //Here Execute the process of the Async task
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
        return this;
    }

    /**
     * Return request method of request.
     * @return request method
     */
    @NonNull
    public abstract RequestMethod getRequestMethod();

    /**
     * Return request content type of request.
     * @return request content type
     */
    @NonNull
    public RequestContentType getRequestContentType() {
        return RequestContentType.X_WWW_FROM_URLENCODED;
    }

    /**
     * Add Listener to listeners of Result<T>.
     * @param listener Listener<T> listener of result
     */
    public void addListener(@NonNull Listener<T> listener) {
        mListeners.add(listener);
    }

    /**
     * Remove listener from listeners of Result<T>.
     * @param listener Listener<T> listener of result
     */
    public void removeListener(@NonNull Listener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Set {@link Result}Listener with <T> when intercept http request.Default null.
     * Api {@link ApiRequest} of mInterceptBeforeHttpRequestListener is null will be request by http.
     * Api {@link ApiRequest} of mInterceptBeforeHttpRequestListener isn't null and returns true
     * will return mInterceptBeforeHttpRequestListener result.
     * @param listener Result
     */
    // listener for processing before receiving api
    public void setInterceptBeforeHttpRequestListener(@Nullable Result<T> listener) {
        mInterceptBeforeHttpRequestListener = listener;
    }



    @NonNull
    //query parameter carrying the client id
    protected ArrayParam getClientIdQuery() {
        // Appended as a query parameter on every request unless getRequiredQueries is overridden.
        return new ArrayParam("client_id", AppConfig.CLIENT_ID);
    }

    /**
     * When the cached start response is missing, buildUrl returns null and the request fails
     * without any network call.
     */
    protected boolean enableBuildUrl() {

        //verbose===//fine grained logging
        AppLog.logVerbose("api-client", "waiting: " + getClass().getSimpleName());
        AppLog.logVerbose("api-client", "thread: " + Thread.currentThread());

        // Is start response cached?
        return MobileAppModel.getInstance().getCachedStart() != null;
    }

    /**
     * Get api cache.
     * @return ApiCache
     */
    public ApiCache getCache() {
        return mCache;
    }

    /**
     * Return value if cache can be used.If return null, cannot be used it.Default null.
     * @return value
     */
    @Nullable
    public String allowCache() {
        return null;
    }

    /**
     * Return Listeners<T>.
     * @return {@link List<Listener>}
     */
    public List<Listener<T>> getListeners() {
        return mListeners;
    }

    /**
     * Find {@link StringParam} Object from parameters.
     * @param name parameter name
     * @return {@link StringParam}
     */

    @Nullable
    public StringParam findArgument(@NonNull String name) {
        // Throws NullPointerException if called before doInBackground has filled mApiParameters.
        for (Param param : mApiParameters) {
            if (!(param instanceof StringParam)) {
                continue;
            }
            if (name.equals(param.getName())) {
                return (StringParam) param;
            }
        }

        return null;
    }

    /**
     * Return true if a parameter with the name exists.
     * @param name parameter name
     * @return boolean
     */
    protected boolean containsParameter(@NonNull String name) {
        Param[] parameters = mApiParameters;
        if (parameters == null) {
            return false;
        }
        for (Param param : parameters) {
            if (param.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return parameters of the request.
     * @return array of {@link Param}
     */
    public Param[] getApiParameters() {
        return mApiParameters;
    }

    /**
     * Return context object.
     * @return Context
     */
    @NonNull
    public Context getContext() {
        return mContext;
    }

    /**
     * Return request url.
     * @return String
     */
    public String getRequestUrl() {
        return mRequestUrl;
    }

    //This function provides api data
    @NonNull
    protected T doInBackground(@NonNull Param... parameters) {
        // Add client_id on default
        if (mApiParameters == null) {
            // GETの場合エラーダイアログ抑止フラグを付代入
            if (getRequestMethod() == RequestMethod.GET){
                // contains relies on Param equality, so the flag is added only when no equal
                // StringParam is already present.
                List<Param> args = Arrays.asList(parameters);
                Param sp = new StringParam("no_error_dialog", true);
                if (!args.contains(sp)){
                    List<Param> def = new ArrayList<>(args);
                    def.add(sp);
                    parameters = def.toArray(new Param[def.size()]);
                }
            }
            ArrayParam[] requiredQueries = getRequiredQueries();
            if (requiredQueries.length != 0) {
                // Caller parameters come first and required queries last, e.g. 2 parameters plus
                // client_id gives an array of 3.
                mApiParameters = new Param[parameters.length + requiredQueries.length];
                System.arraycopy(parameters, 0, mApiParameters, 0, parameters.length);
                System.arraycopy(requiredQueries, 0, mApiParameters, parameters.length, requiredQueries.length);
            } else {
                mApiParameters = parameters;
            }
        }

        // Url
        if ((mRequestUrl = buildUrl(mApiParameters)) == null) {
            T result = makeResult();
            result.setSuccessful(false);

            return result;
        }

        // Check arguments
        boolean useCacheArg;
        StringParam argUseCacheIfExists = findArgument("use_cache_if_exists");
        StringParam argUseCache = findArgument("use_cache");
        T response = null;

        // The "if exists" mode is chosen only when a cache file is already present; "use_cache"
        // set to true then overrides it unconditionally.
        useCacheArg = argUseCacheIfExists != null && argUseCacheIfExists.getValue()
                .equals("true");
        mCacheUsingType = useCacheArg && mCache.hasCache(this) ? CacheUsingType.USING_IF_EXISTS : mCacheUsingType;
        useCacheArg = argUseCache != null && argUseCache.getValue().equals("true");
        mCacheUsingType = useCacheArg ? CacheUsingType.USING_WITHOUT_COMMUNICATION : mCacheUsingType;


        StringParam argShowProgress = findArgument("show_progress");
        mIsShowProgress = (argShowProgress != null) && argShowProgress.getValue().equals("true");
        // Casting the context to MainApplication means show_progress needs the application
        // context, not an Activity.
        if (mIsShowProgress) ((MainApplication) getContext()).showProgress();

        // Request, retried while the response asks for a retry
        for (int i = 0; i < retryCount + 1; i++) {
            try {
                response = request(mApiParameters);
            } catch (NetworkException e) {
                continue;
            }
            if (!response.isRequestRetry()) {
                break;
            }
        }
        // Null only when every attempt threw a network exception; the caller then gets an empty
        // failure with response code 0.
        if (response != null) {
            return response;
        }

        response = makeResult(null);
        response.setSuccessful(false);
        response.setResponseCode(0);
        return response;
    }

    /**
     * {@link AsyncTask} #onPostExecute(Object).
     * @param result Result
     */
    //post function for async task
    protected void onPostExecute(@NonNull T result) {
        // Success or failure is checked per listener, but every listener sees the same result.
        for (Listener<T> listener : mListeners) {
            if (result.isSuccessful()) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(result);
            }
        }
        // Hidden after listeners run, matching the showProgress call in doInBackground.
        if (mIsShowProgress) ((MainApplication) getContext()).hideProgress();
    }

    @NonNull
    protected ArrayParam[] getRequiredQueries() {
        return new ArrayParam[]{getClientIdQuery()};
    }

    // <editor-fold defaultstate="collapsed" desc="private methods">

    @Nullable
    private String buildUrl(@NonNull Param... parameters) {
        if (!enableBuildUrl()) {
            return null;
        }

        StringBuilder url = new StringBuilder(getEndpoint());

        String path;
        int position;


        try {
            for (Param param : parameters) {
                if (param instanceof ArrayParam) {
                    // Query arguments
                    if (url.lastIndexOf("?") == -1) {
                        url.append("?");
                    } else {
                        url.append("&");
                    }
                    url.append(URLEncoder.encode(param.getName(), "UTF-8"));
                    url.append("=");
                    url.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                } else if (param instanceof NumberParam) {
                    // Path arguments
                    path = param.getName();
                    // Replaces the last "{name}" placeholder; the +2 covers the two braces, e.g.
                    // "{id}" with name "id" spans 4 characters.
                    position = url.lastIndexOf("{" + path + "}");
                    if (position != -1) {
                        url.replace(position, position + path.length() + 2, URLEncoder
                                .encode(param.getValue(), "UTF-8"));
                    }
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }

        return new String(url);
    }

    @NonNull
    private Headers buildHeaders(@NonNull Param... parameters) {
        Headers.Builder builder = new Headers.Builder();

        for (Param param : parameters) {
            // Etag
            if ((param instanceof StringParam) && param.getName().equals("If-None-Match")
                    && param.getValue().equals("true")) {
                String eTag = mCache.getEtag(this);
                if (eTag != null && eTag.indexOf('\0') == -1) {
                    builder.add(param.getName(), eTag);
                }
            } else if (param instanceof IdParam) {
                builder.add(param.getName(), param.getValue());
            }
        }

        return builder.build();
    }

    @Nullable
    private RequestBody buildRequestBody(@NonNull Param... parameters) {
        FormBody.Builder builder = null;

        if (getRequestContentType() == RequestContentType.X_WWW_FROM_URLENCODED) {
            for (Param param : parameters) {

                if (!(param instanceof LongParam)) {
                    continue;
                }

                if (builder == null) {
                    builder = new FormBody.Builder();
                }

                builder.add(param.getName(), param.getValue());
            }
            // Null when there are no form parameters; POST and PUT then substitute an empty form
            // body, DELETE sends none.
            return builder != null ? builder.build() : null;
        } else {
            // JSON body is the value of the first form data parameter
            MediaType json = MediaType.parse("application/json");
            String body = "";
            // Only the first LongParam value becomes the JSON body; an empty string is sent when
            // there is none.
            for (Param param : parameters) {
                if (!(param instanceof LongParam)) {
                    continue;
                } else {
                    body = param.getValue();
                    break;
                }
            }
            return RequestBody.create(json, body);
        }
    }

    /*------------------------------------- Object makeResult()   -start------------------------------------*/

    /**
     * Build response result instance when response failure.
     * @return Object
     */
    @NonNull
    private T makeResult() {
        //-- full info  refer GenericTypeResolver

        Class<T> typeClass = (Class<T>) GenericTypeResolver.getTypeArgument(this, 0);

        try {
            return typeClass.newInstance();
        } catch (InstantiationException e) {
            // Failing to build the response type is treated as a programming error, not a request
            // failure.
            throw new Error(e);
        } catch (IllegalAccessException e) {
            throw new Error(e);
        }
    }

    /**
     * Build response result instance when response success.
     * @param json json of response body
     * @return Object
     */
    @NonNull
    private T makeResult(@Nullable String json) {

        // When requesting, instance of <T> type is generated from json by Gson.
        T result = makeResult();
        //--full info  refer GenericTypeResolver

        Type type = GenericTypeResolver.getTypeArgument(result, 0);
        boolean isGsonParse = false;

        //fill the response using json response
        if (!TextUtils.isEmpty(json)) {

            GsonBuilder builder = new GsonBuilder();
            //register the deserializer for HtmlText
            builder.registerTypeAdapter(HtmlText.class, new HtmlText.HtmlTextDeserializer());
            Gson gson = builder.create();

            try {
                // A parse failure is only logged; the response body then falls back to an empty
                // value below.
                Object instance = gson.fromJson(json, type);
                if (instance != null) {
                    result.setResponseBody(instance);
                    result.setOriginalJson(json);
                    isGsonParse = true;
                }
            } catch (JsonSyntaxException e) {
                AppLog.logVerbose("api-client", getClass().getSimpleName() + "\n" + getRequestMethod() + " " + getEndpoint
                        () + "\n" + json + "\n" + e.getMessage(), e);
            }
        }

        // Ensures getResponseBody is non-null on failure: an empty array for array types,
        // otherwise a default instance.
        if (!isGsonParse) {
            if (type instanceof GenericArrayType) {
                // Array
                GenericArrayType arrayType = (GenericArrayType) type;
                Class<?> itemClass = (Class<?>) arrayType.getGenericComponentType();
                result.setResponseBody(Array.newInstance(itemClass, 0));
            } else {
                // If the body type cannot be instantiated, the body is left null.
                try {
                    // Not array
                    result.setResponseBody(((Class<?>) type).newInstance());
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }

        return result;
    }

    /*------------------------------------- Object makeResult()   -end------------------------------------*/


    @NonNull
    public T useCache() {
        String json = mCache.getResponse(this);
        T result = makeResult(json);
        // A missing cache file gives a failed result whose body is still filled with an empty
        // default.
        result.setSuccessful(json != null);

        return result;
    }

    /**
     * Request to Api.
     * @param parameters array of {@link Param}
     * @return {@link ApiResponse}
     * @throws NetworkException can't connecting network
     */

    private T request(@NonNull Param... parameters) throws NetworkException {
        T result;
        // The cache is read even if no file exists; useCache then reports failure, but this line
        // still marks it successful.
        if (mCacheUsingType == CacheUsingType.USING_WITHOUT_COMMUNICATION && allowCache() !=null) {
            result = useCache();
            result.setSuccessful(true);
            return result;
        }
        //the cache is used when USING_IF_EXISTS is set,
        //or for a cacheable GET while no network is available
        if (mCacheUsingType == CacheUsingType.USING_IF_EXISTS
                || (!NetworkStatus.isNetworkAvailable(mContext) && getRequestMethod() == RequestMethod.GET
                && allowCache() != null)) {
            if (mCache.hasCache(this)) {
                result = useCache();
                return result;
            }
        }

        // The interceptor's data replaces the HTTP call entirely, e.g. returning a 401 failure
        // when the token has expired.
        if (mInterceptBeforeHttpRequestListener != null && mInterceptBeforeHttpRequestListener.isSuccessful()) {
            result = mInterceptBeforeHttpRequestListener.getData();

            // Return of task
            return result;
        }

        Request.Builder builder = new Request.Builder();

        builder.headers(buildHeaders(parameters));

        builder.url(mRequestUrl);


        switch (getRequestMethod()) {
            case GET:
                builder.get();
                break;
            case POST:
                RequestBody requestEntity = buildRequestBody(parameters);
                // POST and PUT always carry a body; an empty form body is used when there are no
                // form parameters.
                if (requestEntity == null) {
                    requestEntity = (new FormBody.Builder()).build();
                }
                builder.post(requestEntity);
                break;
            case PUT:
                requestEntity = buildRequestBody(parameters);
                if (requestEntity == null) {
                    requestEntity = new FormBody.Builder().build();
                }
                builder.put(requestEntity);
                break;
            case DELETE:
                requestEntity = buildRequestBody(parameters);
                builder.method(REQUEST_METHOD_DELETE, requestEntity);
                break;
            default:
                break;
        }

        boolean isSuccess = false;
        String responseBody = null;

        Request httpRequest = builder.build();
        int responseCode = 0;

        OkHttpClient client = new OkHttpClient();

        /*---------------------------------------API RESPONSE------------------------*/

        try {
            Response response = client.newCall(httpRequest).execute();


            //fill the result code etc....
            isSuccess = response.isSuccessful();
            responseCode = response.code();
            //to take the response body
            String contentType = response.header("content-type", "");

            AppLog.logWarning("api-client", "content-type: " + contentType);
            // A non-JSON GET response falls back to the cache when it exists; otherwise the
            // request is treated as failed.
            if (contentType.startsWith("application/json")) {
                responseBody = response.body().string();
            } else {
                if (getRequestMethod() == RequestMethod.GET) {
                    if (isSuccess && allowCache()!=null && mCache.hasCache(this)) {
                        return useCache();
                    }
                    isSuccess = false;
                }
                // An empty object lets the log pretty-printer and the parser below handle the
                // non-JSON case.
                responseBody = "{}";
            }

            // pretty print debug info
            try {
                StringBuilder warnMessage = new StringBuilder((isSuccess ? "OK: " : "NG: ") + responseCode + " " +
                        getRequestMethod() + " " + httpRequest.url() + "\n" + new JsonParser().parse(responseBody).toString());
                warnMessage.append("\n***Body***\n");
                for (Param param : parameters) {
                    if (param instanceof SingletonParam) continue;
                    if (param instanceof IdParam) {
                        warnMessage.append("Header ");
                    } else if (param instanceof LongParam) {
                        warnMessage.append("FormData ");
                    } else if (param instanceof ArrayParam) {
                        warnMessage.append("Query ");
                    } else if (param instanceof StringParam) {
                        warnMessage.append("Argument ");
                    }
                    warnMessage.append("key: ").append(param.getName()).append(" value: ")
                            .append(param.getValue());
                    warnMessage.append("\n");
                }
                AppLog.logWarning("api-client", warnMessage.toString());
            } catch (JsonSyntaxException e) {
                String message = (isSuccess ? "OK: " : "NG: ") + responseCode + " " + getRequestMethod() + " " + httpRequest.url() + "\n" + responseBody;
                AppLog.logWarning("api-client", message);
                // Unparseable JSON is treated as a failed response.
                isSuccess = false;
            }

            // Only successful, cacheable GET responses are stored, together with their ETag.
            if (isSuccess && getRequestMethod() == RequestMethod.GET && allowCache() != null) {
                mCache.saveResponse(this, responseBody);
                String etag = response.header("ETag");
                if (etag != null) {
                    mCache.saveEtag(this, etag);
                }
            }
        } catch (IllegalStateException | UnknownHostException e) {
            // handled as a failed response below
        } catch (IOException e) {
            // Other I/O errors go to the retry loop as NetworkException.
            throw new NetworkException(e);
        }// end of try-catch

        // Error bodies are parsed only when isParseErrorJson is overridden to return true.
        if (responseBody != null && (isSuccess || isParseErrorJson())) {
            result = makeResult(responseBody);
        } else {
            result = makeResult(null);
        }// end of if

        result.setResponseCode(responseCode);
        result.setSuccessful(isSuccess);
        return result;
    }
    /*--end of request----*/

    protected boolean isParseErrorJson() {
        return false;
    }

// </editor-fold>
}
