/*
 * Turns page navigations to the app's api URL into native actions and sends each action's JSON
 * answer back to the page as a JavaScript call. The constructor fills the shared ApiRouter with
 * one factory per API name. handleUrl checks the URL prefix and checks that the page currently in
 * the WebView is on an allowed host. It then parses the query and asks the router for an action.
 * Each answer, whether an action's result or an unknown-API error, is wrapped with the request's
 * session and apiName and posted to the main thread, where CallbackRunnable calls the page's named
 * function if the WebView is still alive and attached.
 */
package com.dorritor.ja.catalogue.i.webapi;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.UrlUtils;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.AccessTokenAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.AgreementAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.AlertDialogAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.BrightnessAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.CartAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.CloseModalAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.DelayedResponseHandler;
import com.dorritor.ja.catalogue.service.webapi.handlers.ExternalAppAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.FavoriteItemHandler;
import com.dorritor.ja.catalogue.i.webapi.handlers.FavoriteStyleHandler;
import com.dorritor.ja.catalogue.i.webapi.handlers.GeolocationAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.GpsSettingHandler;
import com.dorritor.ja.catalogue.service.webapi.handlers.GpsStatusAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.MyStoresAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.NetworkStatusAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.NotificationSettingHandler;
import com.dorritor.ja.catalogue.i.webapi.handlers.ReadySucceededHandler;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;
import com.dorritor.ja.catalogue.service.webapi.handlers.SetCartAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.SetTitleHandler;
import com.dorritor.ja.catalogue.i.webapi.handlers.StoreNoAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.UserAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.WelcomeAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.WishListItemAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.WishListItemsAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.WishListStyleAction;
import com.dorritor.ja.catalogue.service.webapi.handlers.WishListStylesAction;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.permission.LocationPermission;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * Bridge between JS API parsed from URI and native code over callback
 */
public class JsApiBridge {

    /**
     * Builds the response for one request and runs it in the WebView; WebView methods must be
     * called on the UI thread, so instances are only posted through mainHandler.
     */
    private static class CallbackRunnable implements Runnable {
        // A plain (optionally dotted) JavaScript function reference
        private static final Pattern CALLBACK_NAME_PATTERN =
                Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

        /**
         * Taken from the callback query parameter and may be null when the page omitted it, in
         * which case run makes no call.
         */
        private final String callbackName;
        private final String apiName;
        /**
         * Echoed back so the page can match the reply to its request; a missing session is written
         * as JSON null.
         */
        private final String session;

        /**
         * handleUrl fills result for an action's answer and error for an unknown API, passing null
         * for the other, which Gson writes as JSON null.
         */
        @Nullable
        private final com.google.gson.JsonObject result;
        @Nullable
        private final com.google.gson.JsonObject error;
        /**
         * Held weakly so a queued reply does not keep a closed page's WebView in memory; run skips
         * the call once it has been collected.
         */
        private final WeakReference<WebView> webViewRef;

        private CallbackRunnable(final String callbackName, final String apiName, final String session,
                                @Nullable
                                final com.google.gson.JsonObject result, @Nullable
                                final com.google.gson.JsonObject error, final WebView webView) {
            this.callbackName = callbackName;
            this.apiName = apiName;
            this.session = session;
            this.result = result;
            this.error = error;
            this.webViewRef = new WeakReference<>(webView);
        }

        /**
         * Example: callback app.done, apiName getCart, session s1 and result {"status":400} give
         * javascript:app.done({"session":"s1","apiName":"getCart","result":{"status":400},"error":null});
         * void(0);
         */
        @Override
        public void run() {
            final com.google.gson.JsonObject response = new com.google.gson.JsonObject();
            response.addProperty("session", session);
            response.addProperty("apiName", apiName);
            response.add("result", result);
            response.add("error", error);

            // The response JSON is inlined as the single argument, so the page receives an object,
            // not a string to parse.
            final String jsCode = "javascript:" + callbackName + "(" + response.toString() + "); void(0);";
            // Only a plain or dotted identifier such as app.onResult is run; alert(1), an empty
            // name or a null name are dropped without a call. isEmpty comes first because matcher
            // throws on null.
            if (!TextUtils.isEmpty(callbackName) && CALLBACK_NAME_PATTERN.matcher(callbackName).matches()) {
                final WebView webView = webViewRef.get();
                // A null window token means the view is not attached to a window, so the reply is
                // skipped.
                if (webView != null && webView.getWindowToken() != null) {
                    // Looks like it's OK to send null here
                    webView.evaluateJavascript(jsCode, null);
                }
            }
        }
    }

    /**
     * Bound to the main looper so replies from whichever thread an action answers on reach the
     * WebView on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ApiRouter apiRouter;
    /**
     * Passed only to the GpsSettingHandler built for setLocationEnabled.
     */
    private final LocationPermission locationHelper;

    public JsApiBridge(Context context, ApiRouter apiRouter, LocationPermission locationHelper) {
        this.apiRouter = apiRouter;
        this.locationHelper = locationHelper;
        registerHandlers();
    }

    /**
     * Each factory returns a fresh action, so no action instance is reused across requests, and
     * none of them reads the Uri. Names must match the apiName values the page sends.
     */
    private void registerHandlers() {
        apiRouter.addHandler("setTitle", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new SetTitleHandler();
            }
        });
        apiRouter.addHandler("openExternalApp", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new ExternalAppAction();
            }
        });
        apiRouter.addHandler("openAlertDialog", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new AlertDialogAction();
            }
        });
        apiRouter.addHandler("closeModal", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new CloseModalAction();
            }
        });
        apiRouter.addHandler("isNetworkAvailable", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new NetworkStatusAction();
            }
        });
        apiRouter.addHandler("setBrightness", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new BrightnessAction();
            }
        });
        apiRouter.addHandler("isGpsEnabled", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new GpsStatusAction();
            }
        });
        apiRouter.addHandler("getStoreNoInStoreMode", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new StoreNoAction();
            }
        });
        apiRouter.addHandler("getAccountAccessToken", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new AccessTokenAction();
            }
        });
        apiRouter.addHandler("getUser", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new UserAction();
            }
        });
        apiRouter.addHandler("startLoading", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new DelayedResponseHandler();
            }
        });
        apiRouter.addHandler("stopLoading", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new ReadySucceededHandler();
            }
        });
        apiRouter.addHandler("getGeolocation", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new GeolocationAction();
            }
        });
        apiRouter.addHandler("getWishListItem", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new WishListItemAction();
            }
        });
        // Wish-list reads go to the WishList*Action classes, while the two setters go to the
        // Favorite*Handler classes.
        apiRouter.addHandler("setWishListItem", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new FavoriteItemHandler();
            }
        });
        apiRouter.addHandler("getWishListItems", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new WishListItemsAction();
            }
        });
        apiRouter.addHandler("getWishListStyle", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new WishListStyleAction();
            }
        });
        apiRouter.addHandler("setWishListStyle", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new FavoriteStyleHandler();
            }
        });
        apiRouter.addHandler("getWishListStyles", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new WishListStylesAction();
            }
        });
        apiRouter.addHandler("getMyStores", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new MyStoresAction();
            }
        });
        apiRouter.addHandler("getCart", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new CartAction();
            }
        });
        apiRouter.addHandler("setCart", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new SetCartAction();
            }
        });
        apiRouter.addHandler("postWelcome", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new WelcomeAction();
            }
        });
        apiRouter.addHandler("setPushSetting", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new NotificationSettingHandler();
            }
        });
        // The only factory that passes state in: the LocationPermission given to the constructor.
        apiRouter.addHandler("setLocationEnabled", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new GpsSettingHandler(locationHelper);
            }
        });
        apiRouter.addHandler("agreementComplete", new ApiRouter.ApiHandler() {
            @Override
            public ApiAction handle(final Uri uri) {
                return new AgreementAction();
            }
        });
    }

    /**
     * The argument is the URL of the loaded page, checked with UrlUtils.isHostInList against the
     * web_api_domain entry of MobileAppModel's cached start data.
     */
    private boolean isValidDomain(final String domain) {
        final MobileAppModel mobileAppModel = MobileAppModel.getInstance();
        return UrlUtils.isHostInList(domain, mobileAppModel.getCachedStart().get("web_api_domain"));
    }

    /**
     * Returns true only when a registered action took the request. It returns false for URLs
     * without the api prefix, a page outside the allowed domains, an opaque URI, or an unknown API
     * name; the unknown-name case still posts an error reply. Replies reach the page after this
     * method returns, because each one is posted to mainHandler.
     */
    public boolean handleUrl(final WebViewFragment webViewFragment, final WebView webView, final String url) {
        // The prefix is matched literally and case-sensitively.
        if (!url.startsWith("uniqloapp://api?")) {
            return false;
        }

        // The check is made on the page the WebView is showing, so a request is judged by the site
        // that issued it.
        final String currentUrl = webView.getUrl();

        // Filter based on domain
        if (!isValidDomain(currentUrl)) {
            AppLog.logWarning("Web I/F API", "WEBAPI: Invalid domain for Web API : " + currentUrl);
            return false;
        }

        // Replace every '+' with '%20' before parsing the URI
        final Uri uri = Uri.parse(url.replace("+", "%20"));
        // Android's Uri decodes %20 but leaves '+' untouched, so the replacement above lets
        // title=A+B arrive as "A B", and a literal plus must be sent as %2B. getQueryParameter
        // throws on an opaque URI, hence this check before any query reads.
        if (!uri.isHierarchical()) {
            AppLog.logWarning("Web I/F API", "WEBAPI: URL is not hierarchical : " + url);
            return false;
        }

        // Read before routing so an unknown API can still be answered on the page's callback with
        // its session; any of the three may be null.
        final String callbackName = uri.getQueryParameter("callback");
        final String apiName = uri.getQueryParameter("apiName");
        final String session = uri.getQueryParameter("session");

        final ApiAction apiAction = apiRouter.route(uri);
        // Null covers a missing, empty or unregistered apiName. The page still gets a reply with
        // result null and error {"reason": message}; for example, apiName foo gives "WEBAPI: The
        // specified API name is unknown : foo".
        if (apiAction == null) {
            final String errMsg = "WEBAPI: The specified API name is unknown : " + apiName;
            AppLog.logDebug("Web I/F API", errMsg);

            final com.google.gson.JsonObject errors = new com.google.gson.JsonObject();
            errors.addProperty("reason", errMsg);
            // Always post callback runnables to main thread
            mainHandler.post(new CallbackRunnable(callbackName, apiName, session, null, errors, webView));
            return false;
        }

        // Each onResult call posts its own reply, so an action answering twice makes two page
        // calls. An action that never calls it, as CloseModalAction does, leaves the page without
        // a reply.
        apiAction.handle(webViewFragment, webView, apiName, uri, new ResultCallback() {
            @Override
            public void onResult(final com.google.gson.JsonObject response) {
                // Always post callback runnables to main thread
                mainHandler.post(new CallbackRunnable(callbackName, apiName, session, response, null, webView));
            }
        });
        return true;
    }
}
