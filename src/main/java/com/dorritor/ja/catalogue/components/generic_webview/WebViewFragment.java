/*
 * Hosts a web page in a web view. It reads the start URL from its arguments, configures
 * JavaScript, storage, cookies and the user agent, then loads it. Links the page follows pass
 * through WebViewClientEx.shouldOverrideUrlLoading, which may hand them to an external browser,
 * the JS API bridge, a pushed or modal screen, or let the web view load them. Each page start
 * injects a window.open replacement that calls open through the "activity" interface, and
 * onCreateWindow catches popups in a short-lived web view. FileChooserClient answers file inputs
 * and gets its result via onActivityResult. When offline or on a load error, a bundled offline
 * page is shown, and OfflinePageHelper steers back navigation around it.
 */
package com.dorritor.ja.catalogue.components.generic_webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.NetworkStatus;
import com.dorritor.ja.catalogue.components.common.UrlUtils;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.permission.CameraStoragePermission;
import com.dorritor.ja.catalogue.permission.LocationPermission;
import com.dorritor.ja.catalogue.i.webapi.ApiRouter;
import com.dorritor.ja.catalogue.i.webapi.JsApiBridge;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.title.TitleBarController;
import com.dorritor.ja.catalogue.title.ToolbarTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends PageFragment implements TitleBarController.TitleCallback {

    /**
     * Bound to the looper of the thread that constructs the fragment. reloadWebView posts through
     * it because JavaScript interface calls arrive off the UI thread, where web view calls are not
     * allowed.
     */
    private Handler handler = new Handler();

    private WebView webView;

    private WebSettings webSettings;

    // URL last requested for this web view.
    private String currentUrl;
    private WebViewNavigator urlHandler;
    private LocationPermission permissionRequester;
    private JsApiBridge externalLinkHandler;
    private ProgressBar progressBar;
    private FileChooserClient fileChooserClient;
    /**
     * Set when onPageStarted swaps in the offline page for lack of network, so the offline page's
     * own start does not redirect again. onPageFinished clears it.
     */
    private boolean errorShown = false;

    /**
     * Created with the fragment; its permission results are forwarded from
     * onRequestPermissionsResult.
     */
    private CameraStoragePermission cameraPermissionHelper = new CameraStoragePermission(this);

    // Clears history after the next page load.
    private boolean clearHistoryPending;
    /**
     * Assigned only at the end of onCreateView, so goBackIfPossible must not run before the view
     * exists.
     */
    private OfflinePageHelper offlinePageHelper;

    {
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackIfPossible();
            }
        };
    }

    /**
     * Ends a blockTouchFor period by hiding the progress bar and installing a listener that lets
     * touches through. webView is null-checked because onDestroyView sets it to null.
     */
    private Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setOnTouchListener(new TouchBlockListener(false));
            }
        }
    };

    /**
     * Shows progress and, when blockTouch is true, swallows every touch on the web view until
     * hideProgressTask runs delay milliseconds later. webView must be non-null. Earlier pending
     * runs are not removed, so with overlapping calls the first scheduled run ends the block.
     */
    public void blockTouchFor(boolean blockTouch, long delay) {
        setProgressVisibility(View.VISIBLE);
        webView.setOnTouchListener(new TouchBlockListener(blockTouch));
        handler.postDelayed(hideProgressTask, delay);
    }

    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * Returning true from onTouch consumes the event so the web view never receives it; false
     * passes it on.
     */
    private class TouchBlockListener implements View.OnTouchListener {
        private final boolean blockTouch;

        private TouchBlockListener(boolean blockTouch) {
            this.blockTouch = blockTouch;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return blockTouch;
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "web";
    }

    /**
     * Only results under the AppConfig.connectTimeout request code, which launchFileChooser also
     * uses, and only while a file callback is pending, go to the file chooser. Everything else
     * goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConfig.connectTimeout && fileChooserClient != null) {
            if (fileChooserClient.hasPendingCallback()) {
                fileChooserClient.handleFileResult(resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles file chooser requests and popup windows.
     */
    protected class FileChooserClient extends WebChromeClient {

        /**
         * Callback from the latest onShowFileChooser. Non-null means the page is still owed an
         * answer; handleFileResult nulls it after replying.
         */
        private ValueCallback<Uri[]> filePathCallback;

        /**
         * Every MediaStore entry inserted for camera capture; clearCaptureUris deletes them all
         * when the view is destroyed.
         */
        private List<Uri> captureUris = new ArrayList<>();

        /**
         * Entry made for the most recent chooser launch, returned when the camera answers
         * RESULT_OK without a data URI.
         */
        private Uri captureUri;

        /**
         * After a cancelled or failed pick, removes the pending capture entry from MediaStore and
         * from the list so the unused row does not remain. Needs an attached activity.
         */
        private void deleteCaptureFile() {
            if (captureUri != null) {
                getActivity().getContentResolver().delete(captureUri, null, null);
                captureUris.remove(captureUri);
                captureUri = null;
            }
        }

        private void launchFileChooser() {
            boolean hasCam = cameraPermissionHelper.hasCameraPermission();
            boolean hasStorage = cameraPermissionHelper.hasStoragePermission();

            Intent contentSelection = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelection.addCategory(Intent.CATEGORY_OPENABLE);
            // The accepted MIME type comes from the cached start setting webview_upload_mime_type,
            // not from the page's file input parameters.
            contentSelection.setType(MobileAppModel.getInstance().getCachedStart().get("webview_upload_mime_type"));

            // A camera option is added only when both camera and storage permission are held. Its
            // output goes to a MediaStore row, inserted before launch and named from the current
            // time in milliseconds plus ".jpg".
            if (hasCam && hasStorage) {
                String filename = System.currentTimeMillis() + ".jpg";
                ContentValues val = new ContentValues();
                val.put(MediaStore.Images.Media.TITLE, filename);
                val.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                captureUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, val);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                captureUris.add(captureUri);

                // The camera intent is passed as an extra initial intent, so the chooser lists it
                // beside the content pickers.
                Intent chooser = Intent.createChooser(contentSelection, new BaseBindingResources().webview_upload_description);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
                startActivityForResult(chooser, AppConfig.connectTimeout);
            } else {
                Intent chooser = Intent.createChooser(contentSelection, new BaseBindingResources().webview_upload_description);
                startActivityForResult(chooser, AppConfig.connectTimeout);
            }
        }

        /**
         * With permissions missing, it requests them and opens the chooser from the callback
         * whatever the outcome, so even after a denial the page gets a picker, only without the
         * camera. The return value says whether the chooser opened at once; onShowFileChooser
         * ignores it.
         */
        private boolean chooseWithPermission() {
            if (!cameraPermissionHelper.isGranted()) {
                cameraPermissionHelper.setCallback(new CameraStoragePermission.CameraStorageCallback() {
                    @Override
                    public void onPermissionGranted() {
                        launchFileChooser();
                    }

                    @Override
                    public void onPermissionDenied() {
                        launchFileChooser();
                    }

                    @Override
                    public void onPermissionPermanentlyDenied() {
                        launchFileChooser();
                    }
                });
                cameraPermissionHelper.requestPermissions();
                return false;
            } else {
                launchFileChooser();
                return true;
            }
        }

        /**
         * Deletes every capture entry inserted so far, including ones already returned to the
         * page. Called from onDestroyView.
         */
        public void clearCaptureUris() {
            for (Uri uri : captureUris) {
                getActivity().getContentResolver().delete(uri, null, null);
            }
        }

        /**
         * On RESULT_OK the page gets the picker's data URI, or captureUri when no data came back.
         * Any other code deletes the capture entry and sends null, which WebView takes as a
         * cancelled pick. Callers must check hasPendingCallback first, since filePathCallback is
         * used without a null check.
         */
        public void handleFileResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                deleteCaptureFile();
            }

            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString = (data != null) ? data.getDataString() : null;
                results = new Uri[]{dataString != null ? Uri.parse(dataString) : captureUri};
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }

        public boolean hasPendingCallback() {
            return filePathCallback != null;
        }

        /**
         * Because multiple windows are enabled, popups land here. The page gets a temporary web
         * view, and its first page start reveals the target URL. That URL opens as a modal screen
         * when releaseTransitionHelper() is true or it matches a modal prefix; otherwise the main
         * web view loads it. Returning true and sending resultMsg tells WebView a window was
         * supplied.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            final WebView tempWebView = new WebView(view.getContext());
            tempWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (releaseTransitionHelper() || isModalUrl(url)) {
                        urlHandler.presentModalUrl(url);
                    } else {
                        webView.loadUrl(url);
                    }
                    // Once the URL is known, the temporary view is stopped, its clients detached
                    // so no more callbacks reach this code, and then destroyed.
                    tempWebView.stopLoading();
                    tempWebView.setWebViewClient(null);
                    tempWebView.setWebChromeClient(null);
                    tempWebView.destroy();
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(tempWebView);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * A new request first answers any unanswered one with null, since each callback must be
         * called once. Then it keeps the new callback and opens the picker. Returning true claims
         * the request.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
            }
            this.filePathCallback = filePathCallback;
            chooseWithPermission();
            return true;
        }
    }

    /**
     * The start URL comes from the scheme:url argument, falling back to url when that is missing
     * or empty; with no arguments it stays empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getSupportFragmentManager();
        currentUrl = "";
        if (getArguments() != null) {
            currentUrl = getArguments().getString("scheme:url", "");
            if (currentUrl.equals("")) {
                currentUrl = getArguments().getString("url", "");
            }
        }
        urlHandler = new WebViewNavigatorImpl(getActivity());
        permissionRequester = new LocationPermission(this);
        // The bridge receives the location permission helper, whose results arrive through
        // onRequestPermissionsResult.
        externalLinkHandler = new JsApiBridge(
                getActivity().getApplicationContext(),
                new ApiRouter(),
                permissionRequester
        );
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout depends on releaseTransitionHelper(); the same flag later sends popups and
        // unmatched links to modal screens.
        int layoutId = releaseTransitionHelper() ? R.layout.fragment_web_view : R.layout.fragment_web_view_for_modal;
        View view = inflater.inflate(layoutId, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView.setInitialScale(1);
        // Exposes the @JavascriptInterface methods open and reloadWebView to every loaded page as
        // window.activity. windowOpenScript depends on this exact name.
        webView.addJavascriptInterface(this, "activity");
        webView.getSettings().setSupportMultipleWindows(true);
        fileChooserClient = new FileChooserClient();
        webView.setWebChromeClient(fileChooserClient);
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are switched on here only when the start setting third_party_cookie_available is
        // exactly "1". Otherwise the cookie manager keeps its existing state, which is only
        // logged.
        if (TextUtils.equals(
                MobileAppModel.getInstance().getCachedStart().get("third_party_cookie_available"), "1"
        )) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        AppLog.logDebug("CookieManager", "acceptThirdPartyCookies >> " + cookieManager.acceptThirdPartyCookies(webView) + " setAcceptCookie >> " + cookieManager.acceptCookie());

        // Web storage goes to an app-specific external directory when one is available, otherwise
        // to a private internal app directory.
        File dbFolder = inflater.getContext().getExternalFilesDir("localstorage");
        if (dbFolder != null) {
            dbFolder.mkdir();
        } else {
            dbFolder = inflater.getContext().getApplicationContext().getDir("localstorage", Context.MODE_PRIVATE);
        }
        webSettings.setDatabasePath(dbFolder.getAbsolutePath());

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE sends every load to the network, so without a connection pages fail and
        // the offline page is shown.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The user agent gets a suffix containing the configured country, e.g. country JP yields
        // "-JP-android" at its end. " inTabBar" is added only when hosted by MainActivity with the
        // catalog tab selected.
        StringBuilder stringBuilder = new StringBuilder(webSettings.getUserAgentString());
        stringBuilder.append(" uq-global-app-")
                .append(CatalogueConfig.getInstance().getCountry())
                .append("-android");

        FragmentActivity context = getActivity();
        if (context instanceof MainActivity && ((MainActivity) context).isCatalogTabSelected()) {
            stringBuilder.append(" inTabBar");
        }

        webSettings.setUserAgentString(stringBuilder.toString());

        webView.setWebViewClient(new WebViewClientEx());

        hideLoading();
        invalidateMenu();
        // Loads through loadUrl so currentUrl records what was requested.
        loadUrl(currentUrl);

        // Remote debugging of web contents is enabled only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
                (inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The asset path here must match the one compared in reloadCurrent and showOfflinePage.
        offlinePageHelper = new OfflinePageHelper("file:///android_asset/offline.html");

        return view;
    }

    /**
     * Removes every child of the web view's parent, not just the web view, then destroys it and
     * nulls the field. Later callbacks must therefore null-check webView. Camera capture entries
     * are deleted last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) webView.getParent()).removeAllViews();
        webView.destroy();
        webView = null;
        if (fileChooserClient != null) {
            fileChooserClient.clearCaptureUris();
        }
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    /**
     * Forwards every result to both permission helpers without filtering, leaving each to match
     * its own request codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraPermissionHelper.handleResult(requestCode, permissions, grantResults);
        permissionRequester.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Locks the title on every resume, then resumes the web view paused in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTransitionHelper().setTitleLocked(true);
        webView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels any pending blockTouchFor period so the page is not left blocked or showing progress
     * after it stops.
     */
    @Override
    public void onStop() {
        hideLoading();
        super.onStop();
    }

    @JavascriptInterface
    public void open(final String url, String parentUrl) {
        if (url == null) return;
        final Uri uri;
        if (!url.contains(":")) {
            Uri current = Uri.parse(parentUrl);
            uri = current.buildUpon()
                    .path(current.getPath().substring(0, current.getPath().lastIndexOf("/") + 1))
                    .appendPath(url)
                    .build();
        } else {
            uri = Uri.parse(url);
        }
        if (!releaseTransitionHelper() && !isModalUrl(uri.toString())) {
            final String targetUrl = uri.toString();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(targetUrl);
                }
            });
        } else {
            UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(uri.toString());
            getMessageView().routeUri(builder.build());
        }
    }

    /**
     * A JavaScript entry point: param is ignored, and currentUrl is reloaded on handler's thread.
     */
    @JavascriptInterface
    public void reloadWebView(String param) {
        if (currentUrl != null) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(currentUrl);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes blockTouchFor at once: hides progress, lets touches through and cancels the pending
     * hideProgressTask so it cannot fire later.
     */
    public void hideLoading() {
        setProgressVisibility(View.GONE);
        if (webView != null) {
            webView.setOnTouchListener(new TouchBlockListener(false));
        }
        handler.removeCallbacks(hideProgressTask);
    }

    /**
     * True only when the browser_flg parameter is exactly "1". shouldOverrideUrlLoading then opens
     * the URL outside with that parameter removed.
     */
    private boolean isExternalBrowserUrl(String url) {
        DeepLinkParser parser = new DeepLinkParser(url);
        String browserFlag = parser.getParameter("browser_flg");
        return TextUtils.equals("1", browserFlag);
    }

    private boolean isModalUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Start start = MobileAppModel.getInstance().getCachedStart();
        String modalUrls = start.get("webview_modal_open_url");
        if (TextUtils.isEmpty(modalUrls)) return false;

        for (String mUrl : modalUrls.split("\n")) {
            if (url.startsWith(mUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing once the view is destroyed. Otherwise it records the URL as currentUrl before
     * loading; reloadWebView and reloadCurrent reload that value.
     */
    private void loadUrl(String url) {
        if (webView == null) return;
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * A javascript: URL that, when loaded, makes window.open call the "activity" interface with
     * the page's location, so open can resolve relative URLs. The name and features arguments are
     * dropped.
     */
    private String windowOpenScript() {
        return "javascript:window.open = function(url, name, features) { " +
                "   activity.open(url, location.href);" +
                "}";
    }

    /**
     * Returns what the web view shows, which can differ from currentUrl, e.g. the offline asset
     * path. webView must be non-null.
     */
    public String getCurrentUrl() {
        return webView.getUrl();
    }

    /**
     * Reads hide_webview_menu from the last requested URL, not from the page on screen; true only
     * for "1".
     */
    public boolean isWebViewMenuHidden() {
        DeepLinkParser p = new DeepLinkParser(currentUrl);
        String enabled = p.getParameter("hide_webview_menu");
        return TextUtils.equals(enabled, "1");
    }

    /**
     * Must be called on a thread with a Looper, since new Handler() binds to it. When the offline
     * page is showing, it retries currentUrl, which showOfflinePage set to the failed URL;
     * otherwise it reloads the displayed URL.
     */
    public void reloadCurrent() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String currentCachedUrl = webView.getUrl();
                if (TextUtils.equals("file:///android_asset/offline.html", currentCachedUrl)) {
                    loadUrl(currentUrl);
                } else {
                    loadUrl(currentCachedUrl);
                }
            }
        });
    }

    /**
     * A parameter named currentUrl in shouldOverrideUrlLoading and resolveTransitionUrl shadows
     * the fragment field. Only showOfflinePage writes the field from this class.
     */
    protected class WebViewClientEx extends WebViewClient {
        private final Handler handler = new Handler();

        public WebViewClientEx() {
        }

        /**
         * Runs for every finished load, the offline asset included. It clears history once if
         * requested, refreshes the menu, and resets errorShown so a later offline start can show
         * the offline page again. When online, it syncs the cart count from cookies.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (clearHistoryPending) {
                webView.clearHistory();
                clearHistoryPending = false;
            }
            invalidateMenu();
            errorShown = false;
            setProgressVisibility(View.GONE);
            if (NetworkStatus.isNetworkAvailable(getActivity())) {
                syncCartCountFromCookie(url);
            }
        }

        /**
         * Acts only for hosts containing the start setting cart_domain and only when the wishlist
         * is enabled. It takes the first NOIU cookie and stores its integer value as cart_num,
         * e.g. "a=1; NOIU=3" stores 3. A non-numeric value stores nothing.
         */
        private void syncCartCountFromCookie(String url) {
            Start start = MobileAppModel.getInstance().getCachedStart();
            if (start == null || Uri.parse(url).getHost() == null ||
                    !Uri.parse(url).getHost().contains(start.get("cart_domain"))) return;
            if (!DeepLinkGuard.getInstance().isWishlistEnabled()) return;

            String cookieStr = CookieManager.getInstance().getCookie(url);
            if (cookieStr == null) return;

            for (String c : cookieStr.split(";")) {
                String[] kv = c.trim().split("=");
                if (!kv[0].equals("NOIU")) continue;
                try {
                    int value = Integer.parseInt(kv[1]);
                    new AppPreferences(getContext())
                            .edit()
                            .putInt("cart_num", value)
                            .apply();
                } catch (NumberFormatException e) {
                    return;
                }
                return;
            }
        }

        /**
         * Each start first clears any blockTouchFor state, then shows progress. With no network,
         * it swaps to the offline page once. The window.open override is injected on every start,
         * the offline page included.
         */
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            hideLoading();
            setProgressVisibility(View.VISIBLE);
            if (!NetworkStatus.isNetworkAvailable(getActivity()) && !errorShown) {
                errorShown = true;
                showOfflinePage(view, url);
            }
            view.loadUrl(windowOpenScript());
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Shows the offline page for currentUrl, the last requested URL rather than failingUrl, so
         * reloadCurrent later retries that request.
         */
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            showOfflinePage(view, currentUrl);
            setProgressVisibility(View.GONE);
        }

        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
            handler.proceed("<username>", "<password>");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Checks in order, stopping at the first match. An external-browser flag opens the URL
         * outside without browser_flg, and the JS API bridge may consume it. A transition
         * parameter of "push" or "1" pushes a new screen and "modal" presents one. When
         * releaseTransitionHelper() is true, every remaining link opens modally. Otherwise the
         * navigator, then the default client, may take it, and false lets the web view load it.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String currentUrl) {
            if (isExternalBrowserUrl(currentUrl)) {
                urlHandler.openUrl(UrlUtils.removeQueryParam(currentUrl, "browser_flg"));
                return true;
            }

            // Reassigns only the parameter, so the fragment's currentUrl is not updated by link
            // clicks.
            currentUrl = UrlUtils.removeQueryParam(currentUrl, "browser_flg");
            DeepLinkParser parser = new DeepLinkParser(currentUrl);

            // The title parameter, else its fallback, is shown before the bridge check, so URLs
            // the bridge consumes still update the title.
            String titleText = parser.getParameter("uqapp_title");
            String fallbackTitle = parser.getParameter("uniqloapp_title");
            getTransitionHelper().showTitleWithPriority(titleText == null ? fallbackTitle : titleText,
                    ToolbarTitle.Priority.DEMANDED);

            if (externalLinkHandler.handleUrl(WebViewFragment.this, view, currentUrl)) {
                return true;
            }

            String transitionType = resolveTransitionUrl(currentUrl, view);
            if (transitionType != null) {
                // Any other transition value falls through to the checks below.
                switch (transitionType) {
                    case "push":
                    case "1":
                        urlHandler.pushUrl(currentUrl);
                        return true;
                    case "modal":
                        urlHandler.presentModalUrl(currentUrl);
                        return true;
                }
            }

            if (releaseTransitionHelper()) {
                urlHandler.presentModalUrl(currentUrl);
                return true;
            }

            if (urlHandler.shouldOverrideUrlLoading(view, currentUrl) ||
                    super.shouldOverrideUrlLoading(view, currentUrl)) {
                return true;
            }
            return false;
        }

        private String resolveTransitionUrl(String currentUrl, WebView view) {
            if (!currentUrl.startsWith("http://") && !currentUrl.startsWith("https://")) {
                return null;
            }

            String viewUrl = view.getUrl();
            String originalUrl = view.getOriginalUrl();
            if (viewUrl == null || originalUrl == null) return null;

            String hashStrippedUrl = currentUrl.replace("/#!", "");
            if (TextUtils.equals(currentUrl, viewUrl) ||
                    TextUtils.equals(hashStrippedUrl, viewUrl)) {
                return null;
            }

            DeepLinkParser parser = new DeepLinkParser(currentUrl);
            return parser.getParameter("uqapp_transition");
        }

        /**
         * Records the URL to retry in the fragment's currentUrl, then loads the bundled offline
         * asset. A call for the asset itself does nothing, which prevents a loop. If anything
         * throws, a null url included, an empty document is loaded instead.
         */
        private void showOfflinePage(WebView view, String url) {
            AppLog.logDebug("WebViewFragment",
                    "WebViewClientEx#showLocalErrorHtml [url]" + url + " [loadUrl]");
            try {
                if (!url.equals("file:///android_asset/offline.html")) {
                    currentUrl = url;
                    view.loadUrl("file:///android_asset/offline.html");
                }
            } catch (Exception ex) {
                view.loadData("", "", "");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the web view actually moved back, past the offline page or by one
     * step. Requires onCreateView to have run.
     */
    public boolean goBackIfPossible() {
        if (offlinePageHelper.isAtOfflinePage(webView)) {
            return offlinePageHelper.goBackFromOffline(webView);
        }
        return false;
    }
}
