/*
 * Acts as the single application-wide model for the mobile-app API. Each request method builds a
 * fresh client, attaches a listener that routes the outcome to handleError or handleSucceed, and
 * executes it, mostly with the shared header set from makeParameters. Successful start and layout
 * responses go with their DataObservable to the inherited handleSucceed, and each register method
 * first pushes the value already held in the matching field. handleError adds force-update,
 * maintenance and account-deletion dialogs on top of the inherited error path, guarded by flags
 * that the close, recheck and dismiss code clear. Gadget, IQ message and welcome calls are
 * delegated to task objects whose callbacks hand the task to AccountModel.getAccessToken when a
 * token retry is needed.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.DialogMessageResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.DeviceTimeStatusResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.GetDialogMessageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostDeviceTimeClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostStatusClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostStatusResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostWelcomeResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.StartClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.StartResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetAccountSettingsLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetAccountSettingsLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetCheckInLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetCheckInLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetIQMenuLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetIQMenuLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetIncludeAreaLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetIncludeAreaLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSearchInventoryLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSearchInventoryLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSearchInventoryStoreLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSearchInventoryStoreLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSearchItemLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSearchItemLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSettingsLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSettingsLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSideLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetSideLayoutResult;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetStoreLayoutClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.layout.GetStoreLayoutResult;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.RequestHeaders;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.core.api.ArrayParam;
import com.dorritor.ja.catalogue.core.api.ApiResponseInfo;
import com.dorritor.ja.catalogue.core.api.ClientFactory;
import com.dorritor.ja.catalogue.core.api.IdParam;
import com.dorritor.ja.catalogue.core.api.Listener;
import com.dorritor.ja.catalogue.core.api.LongParam;
import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.SingletonParam;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.dialog.ManualVersionUpDialog;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.CachedField;
import com.dorritor.ja.catalogue.models.api.DataObservable;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.error_handler.ErrorMessageHandler;
import com.dorritor.ja.catalogue.models.error_handler.ForceUpdateDialog;
import com.dorritor.ja.catalogue.models.error_handler.MaintenanceDialog;
import com.dorritor.ja.catalogue.managers.image.CacheDeleter;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MobileAppModel extends ApiRequestHandler {
    /**
     * There is one observable per data kind. Each is passed to the inherited handleSucceed on
     * success and receives the UI's register and unregister calls.
     */
    private final DataObservable<Start> mStartObservable = new DataObservable<>();
    private final DataObservable<SideLayout> mSideLayoutObservable = new DataObservable<>();
    private final DataObservable<StoreLayout> mStoreLayoutObservable = new DataObservable<>();
    private final DataObservable<SettingsLayout> mSettingsLayoutObservable = new DataObservable<>();
    private final DataObservable<AccountSettingsLayout> mAccountSettingsLayoutObservable = new DataObservable<>();
    private final DataObservable<IncludeAreaLayout> mIncludeAreaLayoutObservable = new DataObservable<>();
    /**
     * No register method exists for this one; only postStatus passes it.
     */
    private final DataObservable<MobileAppApiStatus> mPostStatusObservable = new DataObservable<>();
    /**
     * Package-private so GetGadgetCallback can pass it to handleSucceed.
     */
    final DataObservable<Gadget> mGadgetObservable = new DataObservable<>();
    private final DataObservable<IQMenuLayout> mIQMenuLayoutObservable = new DataObservable<>();
    private final DataObservable<SearchItemLayout> mSearchItemLayoutObservable = new DataObservable<>();

    @CachedField
    private Start mStart;

    @CachedField
    private StoreLayout mStoreLayout;

    @CachedField
    private SideLayout mSideLayout;

    @CachedField
    private SettingsLayout mSettingsLayout;

    @CachedField
    private AccountSettingsLayout mAccountSettingsLayout;

    @CachedField
    private IncludeAreaLayout mIncludeAreaLayout;

    /**
     * While this is null, isGadgetAvailable answers false for every action.
     */
    @CachedField
    private Gadget mGadget;

    @CachedField
    private IQMenuLayout mIQMenuLayout;

    /**
     * Only read by getCachedDialogMessages; getDialogMessages passes no observable to
     * handleSucceed.
     */
    @CachedField
    private DialogMessages mDialogMessages;

    @CachedField
    private SearchItemLayout mSearchItemLayout;
    /**
     * Set directly by getSearchItemLayout when a key is given. It holds the most recent keyed
     * result, whatever that key was.
     */
    private SearchItemLayout mSearchItemOnlineLayout;

    /**
     * These guard flags stop handleError from raising a second dialog of the same kind while one
     * is marked as shown.
     */
    private boolean mIsShownForceVersionUpDialog = false;
    private boolean mIsShownMaintenanceDialog = false;
    /**
     * Set on a qualifying 409, and nothing in this class clears it.
     */
    private boolean mIsUserDeleteDialog = false;

    private MobileAppModel() {
        // Private constructor
    }

    /**
     * Adds query parameters only when both stored values are non-empty; otherwise the URL is
     * rebuilt unchanged. The stored cart_token is sent under the name token, so a URL with no
     * query gains ?cart_no=12&token=ab for cart_no 12 and cart_token ab.
     */
    private String appendCartNoAndTokenToCartUrl(String cartUrl) {
        AppPreferences preferences = new AppPreferences(getContext());
        String cartNo = preferences.getString("cart_no", "");
        String cartToken = preferences.getString("cart_token", "");
        Uri.Builder builder = Uri.parse(cartUrl).buildUpon();
        if (!TextUtils.isEmpty(cartNo) && !TextUtils.isEmpty(cartToken)) {
            builder.appendQueryParameter("cart_no", cartNo);
            builder.appendQueryParameter("token", cartToken);
        }
        return builder.build().toString();
    }

    /**
     * Resolved through MainApplication.getSingleton, so callers share one instance instead of
     * using the private constructor.
     */
    public static MobileAppModel getInstance() {
        return MainApplication.getInstance().getSingleton(MobileAppModel.class);
    }

    /**
     * English and Chinese get the upper-cased country appended, so en with country us gives en_US.
     * Any other language, such as ja, is sent as is.
     */
    private String getMobileAppLanguage() {
        String language = CatalogueConfig.getInstance().getLanguage();
        if (TextUtils.equals("en", language) || TextUtils.equals("zh", language)) {
            return language + "_" + CatalogueConfig.getInstance().getCountry().toUpperCase();
        }
        return language;
    }

    /**
     * Reads only the StartClient cache, never the network. A cached Start with an empty parameter
     * map counts as absent and yields null.
     */
    @Nullable
    private Start loadStart() {
        StartClient client = new StartClient(getContext());
        Start result = client.useCache().getResponseBody();
        if (result.parameters.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Builds the header set most requests share. A member id is added only when one is stored,
     * since 0 means none. Fixed If-None-Match and no_error_dialog entries follow, then device, OS,
     * app version and language, with any extra params appended after all of these.
     */
    final Param[] makeParameters(Param... param) {
        AppPreferences preferences = new AppPreferences(getContext());
        List<Param> params = new ArrayList<>();
        long memberId = preferences.getMemberId();

        if (memberId != 0) {
            params.add(new IdParam("X-FR-MOBILEAPP-MEMBERID", memberId));
        }

        params.add(new StringParam("If-None-Match", true));
        params.add(new StringParam("no_error_dialog", true));
        params.add(new ArrayParam("device_type", RequestHeaders.getClientVersion()));
        params.add(new ArrayParam("os_type", RequestHeaders.getBuildNumber()));
        params.add(new ArrayParam("os_version", Build.VERSION.RELEASE));
        params.add(new ArrayParam("app_version", RequestHeaders.getAppVersionName(getContext())));
        params.add(new ArrayParam("lang", getMobileAppLanguage()));

        Collections.addAll(params, param);
        return params.toArray(new Param[params.size()]);
    }

    /**
     * Replaces, in the array returned by getApiParameters, every StringParam named no_error_dialog
     * with one carrying the new value. Other names and other Param types are left alone.
     */
    private void modifyNoErrorMessageParameter(@NonNull ApiRequest request, boolean noErrorDialog) {
        Param[] params = request.getApiParameters();
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof StringParam && params[i].getName().equals("no_error_dialog")) {
                params[i] = new StringParam("no_error_dialog", noErrorDialog);
            }
        }
    }

    /**
     * Closes a showing ForceUpdateDialog and clears the guard, so the next qualifying 403 can show
     * it again.
     */
    public void closeForceUpdateDialog() {
        ErrorMessageHandler.getInstance().closeErrorDialogIfShowing(ForceUpdateDialog.class);
        mIsShownForceVersionUpDialog = false;
    }

    /**
     * Same as above for the maintenance dialog and its guard.
     */
    public void closeMaintenanceDialog() {
        ErrorMessageHandler.getInstance().closeErrorDialogIfShowing(MaintenanceDialog.class);
        mIsShownMaintenanceDialog = false;
    }

    /**
     * The caller's params and the shared headers are combined by the inherited merge. A success
     * goes through mAccountSettingsLayoutObservable.
     */
    public void getAccountSettingsLayout(@NonNull final ResponseCallback<AccountSettingsLayout> callback, @NonNull StringParam... param) {
        final GetAccountSettingsLayoutClient client = new GetAccountSettingsLayoutClient(getContext());
        client.addListener(new Listener<GetAccountSettingsLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetAccountSettingsLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetAccountSettingsLayoutResult result) {
                handleSucceed(client, result, callback, mAccountSettingsLayoutObservable);
            }
        });
        client.execute(merge(param, makeParameters()));
    }

    public AccountSettingsLayout getCachedAccountSettingsLayout() {
        return mAccountSettingsLayout;
    }

    public DialogMessages getCachedDialogMessages() {
        return mDialogMessages;
    }

    public IncludeAreaLayout getCachedIncludeAreaLayout() {
        return mIncludeAreaLayout;
    }

    /**
     * A null or empty key returns the default layout. Any other key returns the last keyed layout
     * fetched, which is not checked against the key given.
     */
    public SearchItemLayout getCachedSearchItemLayout(@Nullable String key) {
        return TextUtils.isEmpty(key) ? mSearchItemLayout : mSearchItemOnlineLayout;
    }

    public SettingsLayout getCachedSettingsLayout() {
        return mSettingsLayout;
    }

    public SideLayout getCachedSideLayout() {
        return mSideLayout;
    }

    @Nullable
    public Start getCachedStart() {
        // Double-checked locking on mStart
        Start cachedStart = mStart;
        // The fast path reads mStart without the lock; once the field is set, it is returned
        // directly.
        if (cachedStart != null) {
            return cachedStart;
        }
        // Loading and dispatch happen under the same lock the register methods and start's success
        // path use. An observer registering at the same time therefore either gets the pushed
        // mStart or receives this dispatch. If the cache holds no usable Start, null is returned
        // and the cache is tried again on the next call.
        synchronized (this) {
            if (mStart == null) {
                mStart = loadStart();
                if (mStart != null) {
                    mStartObservable.dispatchValue(mStart);
                }
            }
            return mStart;
        }
    }

    public StoreLayout getCachedStoreLayout() {
        return mStoreLayout;
    }

    /**
     * The base URL is the cart_url value of the cached Start, with the stored cart number and
     * token appended.
     */
    @NonNull
    public String getCartUrl() {
        return appendCartNoAndTokenToCartUrl(getCachedStart().get("cart_url"));
    }

    public void getCheckInLayout(@NonNull String storeNo, @NonNull final ResponseCallback<CheckInLayout> callback) {
        final GetCheckInLayoutClient client = new GetCheckInLayoutClient(getContext());
        client.addListener(new Listener<GetCheckInLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetCheckInLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetCheckInLayoutResult result) {
                handleSucceed(client, result, callback);
            }
        });
        // Only the store number is added to the shared headers, and a success uses the overload
        // without an observable.
        client.execute(makeParameters(new ArrayParam("store_no", storeNo)));
    }

    public void getDialogMessages(@NonNull final ResponseCallback<DialogMessages> callback, @NonNull StringParam... param) {
        GetDialogMessageClient client = new GetDialogMessageClient(getContext());
        client.addListener(new Listener<DialogMessageResult>() {
            @Override
            public void onFailure(@NonNull DialogMessageResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull DialogMessageResult result) {
                // Calls the handleSucceed overload that takes a boolean, passing true instead of
                // an observable.
                handleSucceed(client, result, callback, true);
            }
        });
        client.execute(merge(param, makeParameters()));
    }

    public void getGadget(@NonNull final ResponseCallback<Gadget> callback) {
        // Runs on the calling thread; GetGadgetTask owns the client and the token-retry path.
        new GetGadgetTask(this, callback).run();
    }

    /**
     * Unlike getCartUrl, a missing or empty iq_cart_url returns null instead of a URL.
     */
    @Nullable
    public String getIQCartUrl() {
        String iqCartUrl = getCachedStart().get("iq_cart_url");
        if (TextUtils.isEmpty(iqCartUrl)) {
            return null;
        }
        return appendCartNoAndTokenToCartUrl(iqCartUrl);
    }

    public void getIQMenuLayout(@NonNull final ResponseCallback<IQMenuLayout> callback, @NonNull StringParam... param) {
        final GetIQMenuLayoutClient client = new GetIQMenuLayoutClient(getContext());
        client.addListener(new Listener<GetIQMenuLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetIQMenuLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetIQMenuLayoutResult result) {
                handleSucceed(client, result, callback, mIQMenuLayoutObservable);
            }
        });
        client.execute(merge(param, makeParameters()));
    }

    public void getIQMessage(@NonNull final ResponseCallback<IQMessages> callback) {
        new GetIQMessageTask(this, callback).run();
    }

    public void getIncludeAreaLayout(@NonNull final ResponseCallback<IncludeAreaLayout> callback, @NonNull StringParam... param) {
        // An empty store number selects the store-less variant of the request.
        getIncludeAreaLayout("", callback, param);
    }

    public void getIncludeAreaLayout(@NonNull String storeNo, @NonNull final ResponseCallback<IncludeAreaLayout> callback, @NonNull StringParam... param) {
        // Built through ClientFactory, unlike the other clients here, which are created with new.
        final GetIncludeAreaLayoutClient client = (GetIncludeAreaLayoutClient) ClientFactory.create(GetIncludeAreaLayoutClient.class, getContext());
        client.addListener(new Listener<GetIncludeAreaLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetIncludeAreaLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetIncludeAreaLayoutResult result) {
                // The trailing flag is true only for the store-less request.
                handleSucceed(client, result, callback, mIncludeAreaLayoutObservable, storeNo.equals(""));
            }
        });
        // An empty store number sends SingletonParam.getInstance() in place of store_no, so a
        // store request differs only by that one parameter.
        client.execute(merge(param, makeParameters(storeNo.equals("") ? SingletonParam.getInstance() : new ArrayParam("store_no", storeNo))));
    }

    public void getSearchInventoryLayout(@Nullable String storeNo, @NonNull final ResponseCallback<SearchInventoryLayout> callback) {
        final GetSearchInventoryLayoutClient client = new GetSearchInventoryLayoutClient(getContext());
        client.addListener(new Listener<GetSearchInventoryLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetSearchInventoryLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetSearchInventoryLayoutResult result) {
                handleSucceed(client, result, callback);
            }
        });
        // A null or empty storeNo leaves out store_no in the same way.
        client.execute(makeParameters(TextUtils.isEmpty(storeNo) ? SingletonParam.getInstance() : new ArrayParam("store_no", storeNo)));
    }

    public void getSearchInventoryStoreLayout(@NonNull String storeNo, @NonNull final ResponseCallback<SearchInventoryStoreLayout> callback) {
        final GetSearchInventoryStoreLayoutClient client = new GetSearchInventoryStoreLayoutClient(getContext());
        client.addListener(new Listener<GetSearchInventoryStoreLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetSearchInventoryStoreLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetSearchInventoryStoreLayoutResult result) {
                handleSucceed(client, result, callback);
            }
        });
        client.execute(makeParameters(new ArrayParam("store_no", storeNo)));
    }

    public void getSearchItemLayout(@Nullable final String key, @NonNull final ResponseCallback<SearchItemLayout> callback) {
        final GetSearchItemLayoutClient client = new GetSearchItemLayoutClient(getContext());
        client.addListener(new Listener<GetSearchItemLayoutResult>() {
            @Override
            public void onSuccess(@NonNull GetSearchItemLayoutResult result) {
                // With no key, the result feeds the default-layout observable. With a key, the
                // body is stored in mSearchItemOnlineLayout before handleSucceed is called with
                // false, so getCachedSearchItemLayout can return it.
                if (TextUtils.isEmpty(key)) {
                    handleSucceed(client, result, callback, mSearchItemLayoutObservable);
                } else {
                    mSearchItemOnlineLayout = result.getResponseBody();
                    handleSucceed(client, result, callback, false);
                }
            }

            @Override
            public void onFailure(@NonNull GetSearchItemLayoutResult result) {
                handleError(client, result, callback);
            }
        });
        // The key travels as the type parameter.
        client.execute(makeParameters(TextUtils.isEmpty(key) ? SingletonParam.getInstance() : new ArrayParam("type", key)));
    }

    public void getSettingsLayout(@NonNull final ResponseCallback<SettingsLayout> callback, @NonNull StringParam... param) {
        final GetSettingsLayoutClient client = new GetSettingsLayoutClient(getContext());
        client.addListener(new Listener<GetSettingsLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetSettingsLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetSettingsLayoutResult result) {
                handleSucceed(client, result, callback, mSettingsLayoutObservable);
            }
        });
        client.execute(merge(param, makeParameters()));
    }

    public void getSideLayout(@NonNull final ResponseCallback<SideLayout> callback, @NonNull StringParam... param) {
        final GetSideLayoutClient client = new GetSideLayoutClient(getContext());
        client.addListener(new Listener<GetSideLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetSideLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetSideLayoutResult result) {
                handleSucceed(client, result, callback, mSideLayoutObservable);
            }
        });
        client.execute(merge(param, makeParameters()));
    }

    public void getStoreLayout(@NonNull final ResponseCallback<StoreLayout> callback, @NonNull StringParam... param) {
        final GetStoreLayoutClient client = new GetStoreLayoutClient(getContext());
        client.addListener(new Listener<GetStoreLayoutResult>() {
            @Override
            public void onFailure(@NonNull GetStoreLayoutResult result) {
                handleError(client, result, callback);
            }

            @Override
            public void onSuccess(@NonNull GetStoreLayoutResult result) {
                handleSucceed(client, result, callback, mStoreLayoutObservable);
            }
        });
        client.execute(merge(param, makeParameters()));
    }

    /**
     * Adds dialog handling on top of the inherited error path, which runs for every status. The
     * response body is cast to AbstractMobileAppDataObject before the switch, whatever the status.
     */
    @Override
    public <T> boolean handleError(@NonNull final ApiRequest request, @NonNull ApiResponse<T> result, @NonNull ResponseCallback<T> callback) {
        String alertTitle = null;
        CommonDialog.CommonDismissListener dismissListener = null;
        final AbstractMobileAppDataObject dataObject = (AbstractMobileAppDataObject) result.getResponseBody();
        switch (result.getResponseCode()) {
            case 403:
                //バージョンアップ show dialog
                if (!mIsShownForceVersionUpDialog && isTypeOfForceUpdateResult(result)) {
                    // Only a StartResult qualifies. This dismiss listener does not reset the flag,
                    // so repeats stay blocked until closeForceUpdateDialog or
                    // recheckForceVersionUpDialog clears it.
                    mIsShownForceVersionUpDialog = true;
                    // Marks the app non-interactive; nothing in this class sets it back.
                    MainApplication.getInstance().setIsNonInteractive(true);
                    alertTitle = dataObject.message;
                    dismissListener = new CommonDialog.CommonDismissListener() {
                        @Override
                        public void onDismiss(int buttonId) {
                            // Button 1 with a market URL opens that URL. FLAG_ACTIVITY_NEW_TASK is
                            // needed because getContext() is the application, as the cast below
                            // shows, and Android requires it when starting an activity from a
                            // non-activity context.
                            if (buttonId == 1 && dataObject.market_url != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataObject.market_url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        }
                    };
                }
                break;

            case 503:
                //メンテナンス中　message dialog show
                if (!mIsShownMaintenanceDialog && isTypeOfMaintenanceResult(result)) {
                    // Only a PostStatusResult qualifies. Dismissing this dialog clears the guard,
                    // so a later 503 can show it again.
                    mIsShownMaintenanceDialog = true;
                    MainApplication.getInstance().setIsNonInteractive(true);
                    alertTitle = dataObject.message;
                    dismissListener = new CommonDialog.CommonDismissListener() {
                        @Override
                        public void onDismiss(int buttonId) {
                            mIsShownMaintenanceDialog = false;
                        }
                    };
                }
                break;
            case 409:
                //Check user delete status
                if (!mIsUserDeleteDialog && isTypeOfMaintenanceResult(result)) {
                    // Also gated on isTypeOfMaintenanceResult, so only a PostStatusResult
                    // qualifies. No title is set, and the dismiss listener does nothing.
                    mIsUserDeleteDialog = true;
                    MainApplication.getInstance().setIsNonInteractive(true);
                    dismissListener = new CommonDialog.CommonDismissListener() {
                        @Override
                        public void onDismiss(int buttonId) {

                        }
                    };

                }
                break;
            default:
                // For a failed start request, no_error_dialog is switched to false before the
                // inherited handler runs.
                if (request instanceof StartClient) {
                    modifyNoErrorMessageParameter(request, false);
                }
                break;
        }
        super.handleError(request, result, callback);
        // A dialog is raised only when one of the cases above built a listener. The title may be
        // null, as in the 409 case.
        if (dismissListener != null) {
            ((MainApplication) getContext()).onError(result, alertTitle, dismissListener);
        }
        // Always reports the error as handled.
        return true;
    }

    /**
     * Overrides only the overload that takes an observable. Any successful start response closes
     * the force-update dialog, and any successful status response closes the maintenance dialog,
     * before delegating.
     */
    @Override
    public <T> boolean handleSucceed(@NonNull ApiRequest request, @NonNull ApiResponse<T> result, @NonNull ResponseCallback<T> callback, @NonNull DataObservable<T> observable) {
        if(isTypeOfForceUpdateResult(result)) {
            closeForceUpdateDialog();
        }
        if(isTypeOfMaintenanceResult(result)) {
            closeMaintenanceDialog();
        }
        return super.handleSucceed(request, result, callback, observable);
    }

    public boolean isGadgetAvailable(String action) {
        if (mGadget == null) return false;
        return mGadget.isAvailable(action);
    }

    /**
     * Returns true when the result's class equals, or is a superclass of, one of the listed
     * classes; null yields false. GadgetResult, IQMessagesResult and GetIQMenuLayoutResult are not
     * listed.
     */
    public boolean isMobileAppResult(@Nullable ApiResponseInfo result) {
        if (result == null) return false;
        Class<? extends ApiResponseInfo>[] responses = new Class[] {
                PostWelcomeResult.class,
                DeviceTimeStatusResult.class,
                GetIncludeAreaLayoutResult.class,
                GetSearchInventoryStoreLayoutResult.class,
                GetSearchInventoryLayoutResult.class,
                GetSearchItemLayoutResult.class,
                GetAccountSettingsLayoutResult.class,
                GetSettingsLayoutResult.class,
                GetCheckInLayoutResult.class,
                GetStoreLayoutResult.class,
                GetSideLayoutResult.class,
                DialogMessageResult.class,
                StartResult.class,
                PostStatusResult.class
        };
        Class<? extends ApiResponseInfo> resultClass = result.getClass();
        int i = 0;
        while ( i < responses.length) {
            // isAssignableFrom is asked of the result's class, so a StartResult instance matches
            // at the StartResult entry and the loop stops there.
            if (resultClass.isAssignableFrom(responses[i++])) {
                return true;
            }
        }
        return false;
    }

    public boolean isShownForceVersionUpDialog() {
        return mIsShownForceVersionUpDialog;
    }

    public boolean isShownMaintenanceDialog() {
        return mIsShownMaintenanceDialog;
    }

    /**
     * Force-update handling is keyed purely on the result type.
     */
    public boolean isTypeOfForceUpdateResult(@Nullable ApiResponseInfo result) {
        return result instanceof StartResult;
    }

    public boolean isTypeOfMaintenanceResult(@Nullable ApiResponseInfo result) {
        return result instanceof PostStatusResult;
    }

    public boolean isUserDeleteDialog() {
        return mIsUserDeleteDialog;
    }

    public void postDeviceTime(@NonNull final ResponseCallback<MobileAppApiStatus> callback) {
        final PostDeviceTimeClient client = new PostDeviceTimeClient(getContext());
        client.addListener(new Listener<DeviceTimeStatusResult>() {
            @Override
            public void onFailure(@NonNull DeviceTimeStatusResult result) {
                // Only a 401 is treated as an error; every other failure is passed on as a
                // success.
                if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    handleError(client, result, callback);
                } else {
                    handleSucceed(client, result, callback);
                }
            }

            @Override
            public void onSuccess(@NonNull DeviceTimeStatusResult result) {
                handleSucceed(client, result, callback);
            }
        });
        AppPreferences preferences = new AppPreferences(getContext());
        long memberId = preferences.getMemberId();
        // Seconds since the epoch, by integer division: 12,345 ms becomes 12. The UTC calendar
        // does not change the instant.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long timeInSec = cal.getTimeInMillis() / 1000;
        // Parameters are built by hand instead of through makeParameters, so no no_error_dialog
        // entry is sent. SingletonParam.getInstance() fills the member slot when the stored id is
        // 0.
        client.execute(new StringParam("If-None-Match", true),
                memberId != 0 ? new IdParam("X-FR-MOBILEAPP-MEMBERID", memberId)
                        : SingletonParam.getInstance(),
                new ArrayParam("device_type", RequestHeaders.getClientVersion()),
                new ArrayParam("os_type", RequestHeaders.getBuildNumber()),
                new ArrayParam("os_version", Build.VERSION.RELEASE),
                new ArrayParam("app_version", RequestHeaders.getAppVersionName(getContext())),
                new ArrayParam("lang", getMobileAppLanguage()),
                new LongParam("device_time", timeInSec));
    }

    public void postStatus(@NonNull final ResponseCallback<MobileAppApiStatus> callback) {
        final PostStatusClient client = new PostStatusClient(getContext());
        client.addListener(new Listener<PostStatusResult>() {
            @Override
            public void onFailure(@NonNull PostStatusResult result) {
                // A 503 goes to error handling and may show the maintenance dialog. A 409 first
                // marks the account deleted in preferences and starts an async delete of the
                // cached member barcode image, then reports the error. Any other failure is
                // handled as a success through the status observable.
                if(result.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                    handleError(client, result, callback);
                } else if(result.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) {
                    AppPreferences appPreferences = new AppPreferences(getContext());
                    appPreferences.markAccountDeleted();
                    CacheDeleter deleter = CacheDeleter.create();
                    deleter.deleteAsync("member_id_barcode.png");
                    handleError(client, result, callback);
                } else {
                    handleSucceed(client, result, callback, mPostStatusObservable);
                }
            }

            @Override
            public void onSuccess(@NonNull PostStatusResult result) {
                handleSucceed(client, result, callback, mPostStatusObservable);
            }
        });
        client.execute(makeParameters());
    }

    public void postWelcome(@NonNull final ResponseCallback<MobileAppApiStatus> callback) {
        // Defaults to allowing error dialogs.
        postWelcome(callback, true);
    }

    public void postWelcome(@NonNull final ResponseCallback<MobileAppApiStatus> callback, boolean dialogIfGlobalError) {
        // Runs on the calling thread; dialogIfGlobalError becomes the task's showErrorDialog.
        new PostWelcomeTask(this, callback, dialogIfGlobalError).run();
    }

    /**
     * Clears the force-update guard when the activity's message view no longer holds a
     * ForceUpdateDialog, so a dialog closed some other way does not block the next one. Without a
     * message view it does nothing.
     */
    public void recheckForceVersionUpDialog(CatalogueBaseActivity activity) {
        TransitionManager messageView = activity.getMessageView();
        if(messageView == null) return;

        if(messageView.findDialog(ForceUpdateDialog.class) == null) {
            closeForceUpdateDialog();
        }
    }

    /**
     * Under the model lock, pushes the current value, if any, before registering. The observer
     * starts with existing data and cannot miss a delivery made under the same lock. Every
     * register method below follows this pattern.
     */
    public void registerAccountSettingsLayoutObserver(@NonNull DataObserver<AccountSettingsLayout> observer) {
        synchronized (this) {
            if (mAccountSettingsLayout != null) {
                observer.onChanged(mAccountSettingsLayout);
            }
            mAccountSettingsLayoutObservable.registerObserver(observer);
        }
    }

    public void registerGadgetObserver(@NonNull DataObserver<Gadget> observer) {
        synchronized (this) {
            if (mGadget != null) {
                observer.onChanged(mGadget);
            }
            mGadgetObservable.registerObserver(observer);
        }
    }

    public void registerIQMenuLayoutObserver(@NonNull DataObserver<IQMenuLayout> observer) {
        synchronized (this) {
            if (mIQMenuLayout != null) {
                observer.onChanged(mIQMenuLayout);
            }
            mIQMenuLayoutObservable.registerObserver(observer);
        }
    }

    public void registerIncludeAreaLayoutObserver(@NonNull DataObserver<IncludeAreaLayout> observer) {
        synchronized (this) {
            if (mIncludeAreaLayout != null) {
                observer.onChanged(mIncludeAreaLayout);
            }
            mIncludeAreaLayoutObservable.registerObserver(observer);
        }
    }

    public void registerSearchItemLayoutObserver(@NonNull DataObserver<SearchItemLayout> observer) {
        synchronized (this) {
            if (mSearchItemLayout != null) {
                observer.onChanged(mSearchItemLayout);
            }
            mSearchItemLayoutObservable.registerObserver(observer);
        }
    }

    public void registerSettingsLayoutObserver(@NonNull DataObserver<SettingsLayout> observer) {
        synchronized (this) {
            if (mSettingsLayout != null) {
                observer.onChanged(mSettingsLayout);
            }
            mSettingsLayoutObservable.registerObserver(observer);
        }
    }

    public void registerSideLayoutObserver(@NonNull DataObserver<SideLayout> observer) {
        synchronized (this) {
            if (mSideLayout != null) {
                observer.onChanged(mSideLayout);
            }
            mSideLayoutObservable.registerObserver(observer);
        }
    }

    public void registerStartObserver(@NonNull DataObserver<Start> observer) {
        synchronized (this) {
            if (mStart != null) {
                observer.onChanged(mStart);
            }
            mStartObservable.registerObserver(observer);
        }
    }

    public void registerStoreLayoutObserver(@NonNull DataObserver<StoreLayout> observer) {
        synchronized (this) {
            if (mStoreLayout != null) {
                observer.onChanged(mStoreLayout);
            }
            mStoreLayoutObservable.registerObserver(observer);
        }
    }

    /**
     * A normal start request whose failures are reported.
     */
    public void start(@NonNull final ResponseCallback<Start> callback) {
        start(callback, false);
    }

    /**
     * forRootDetection suppresses error reporting. Failures are dropped without calling the
     * callback, and an empty parameter map is not treated as an error.
     */
    public void start(@NonNull final ResponseCallback<Start> callback, final boolean forRootDetection) {
        final StartClient client = new StartClient(getContext());
        client.addListener(new Listener<StartResult>() {
            @Override
            public void onFailure(@NonNull StartResult result) {
                if (!forRootDetection) {
                    handleError(client, result, callback);
                }
            }

            @Override
            public void onSuccess(@NonNull StartResult result) {
                Start start = result.getResponseBody();
                Map<String, String> parameters = start.parameters;
                // A non-null but empty parameter map is rejected: this client's cache entry is
                // removed, then the result is reported as an error.
                if(parameters != null && parameters.isEmpty()
                        && !forRootDetection) {
                    client.getCache().remove(client);
                    handleError(client, result, callback);
                    return;
                }
                // Wakes threads waiting on startCachedLock the first time a Start with parameters
                // arrives. The flag keeps later responses from notifying again.
                synchronized (MainApplication.getInstance().startCachedLock) {
                    if (!MainApplication.getInstance().isStartupStartCashed && !start.parameters.isEmpty()) {
                        MainApplication.getInstance().isStartupStartCashed = true;
                        MainApplication.getInstance().startCachedLock.notifyAll();
                    }
                }
                // Delivered under the model lock so it cannot interleave with a register method
                // pushing the previous mStart.
                synchronized (MobileAppModel.this) {
                    handleSucceed(client, result, callback, mStartObservable);
                }
                if (!start.parameters.isEmpty()) {
                    // Sets the static retry count shared by ApiRequest from api_retry_count.
                    ApiRequest.retryCount = start.getInt("api_retry_count");
                    // The manual version-up dialog is considered only when the response names both
                    // a market URL and a new version and shouldShow agrees. It is shown only over
                    // a current modal activity.
                    if (start.market_url != null && start.new_version != null && ManualVersionUpDialog.shouldShow(getContext())) {
                        CatalogueBaseActivity activity = ((MainApplication)getContext()).getCurrentModalActivity();
                        if(activity != null) {
                            ManualVersionUpDialog.showIfNeeded(activity.getMessageView());
                        }
                    }
                }
            }
        });
        // Start sends only the shared headers.
        client.execute(makeParameters());
    }

    /**
     * Unregistering takes no lock, unlike registering.
     */
    public void unregisterAccountSettingsLayoutObserver(@NonNull DataObserver<AccountSettingsLayout> observer) {
        mAccountSettingsLayoutObservable.unregisterObserver(observer);
    }

    public void unregisterGadgetObserver(@NonNull DataObserver<Gadget> observer) {
        mGadgetObservable.unregisterObserver(observer);
    }

    public void unregisterIQMenuLayoutObserver(@NonNull DataObserver<IQMenuLayout> observer) {
        mIQMenuLayoutObservable.unregisterObserver(observer);
    }

    public void unregisterIncludeAreaLayoutObserver(@NonNull DataObserver<IncludeAreaLayout> observer) {
        mIncludeAreaLayoutObservable.unregisterObserver(observer);
    }

    public void unregisterSearchItemLayoutObserver(@NonNull DataObserver<SearchItemLayout> observer) {
        mSearchItemLayoutObservable.unregisterObserver(observer);
    }

    public void unregisterSettingsLayoutObserver(@NonNull DataObserver<SettingsLayout> observer) {
        mSettingsLayoutObservable.unregisterObserver(observer);
    }

    public void unregisterSideLayoutObserver(@NonNull DataObserver<SideLayout> observer) {
        mSideLayoutObservable.unregisterObserver(observer);
    }

    public void unregisterStartObserver(@NonNull DataObserver<Start> observer) {
        mStartObservable.unregisterObserver(observer);
    }

    public void unregisterStoreLayoutObserver(@NonNull DataObserver<StoreLayout> observer) {
        mStoreLayoutObservable.unregisterObserver(observer);
    }


}
