/*
 * Process-wide application object that holds state shared by the activities and runs a full
 * content reload. onCreate publishes the instance, registers for activity lifecycle callbacks and
 * calls initialize. initialize builds the API model list from a Singletons container and sets up
 * Realm, localization, managers and, on Android O and later, the news notification channel. The
 * callbacks track the resumed CatalogueBaseActivity through a weak reference and count started
 * activities to detect foreground and background. Scheme URIs queued by addPendingScheme are
 * routed when an activity resumes. forceReloadContents sets a flag; the next resume or a posted
 * main-thread task then reloads MainActivity or finishes any other activity.
 */
package com.dorritor.ja.catalogue;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.generic_webview.CookieDomainObserver;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;
import com.dorritor.ja.catalogue.deeplink.DeepLinkRouter;
import com.dorritor.ja.catalogue.deeplink.MessageViewProvider;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.iqmessage.IqMessageManager;
import com.dorritor.ja.catalogue.models.api.ApiRequestHandler;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.catalog.CatalogModel;
import com.dorritor.ja.catalogue.models.api.catalog_search.CatalogSearchModel;
import com.dorritor.ja.catalogue.models.api.chirashi.ChirashiModel;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.coupon.CouponModel;
import com.dorritor.ja.catalogue.models.api.gds.GdsModel;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.mobile_auth.MobileAuthModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.order.OrderModel;
import com.dorritor.ja.catalogue.models.api.store.StoreModel;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsModel;
import com.dorritor.ja.catalogue.models.api.story.StoryModel;
import com.dorritor.ja.catalogue.models.error_handler.ErrorMessageHandler;
import com.dorritor.ja.catalogue.models.singletons.Singletons;
import com.dorritor.ja.catalogue.data.StateHolder;
import com.dorritor.ja.catalogue.core.api.ApiResponseInfo;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.dialog.ProgressDialogFragment;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.startup.StartupController;
import com.dorritor.ja.catalogue.preload.LocalizationLoader;
import com.dorritor.ja.catalogue.terms.TermsOfServiceChecker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * reloadContents sets this back to 0.
     */
    public long onBackgroundTimestamp;

    public boolean appsFlyerInitialized;
    public volatile boolean isStartupStartCashed;
    public final Object startCachedLock = new Object();

    /**
     * Null until onCreate runs.
     */
    private static MainApplication sInstance = null;
    public boolean isForceReloadContents;
    public boolean isNgUserDialogClosed;
    public boolean isStartupFinished;

    /**
     * addPendingScheme and onActivityResumed reach it under its own monitor; reloadContents
     * empties it during a reload.
     */
    private final Queue<Uri> mSchemeQueue = new LinkedList<>();

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; 0 means no activity is
     * started, which marks the app as in the background.
     */
    private int mActivityStackCount;
    boolean isNeedShowTermsOfServices;

    private boolean mIsNeedShowAppReview = false;
    /**
     * Weak, so the application does not keep a destroyed activity alive; it holds only
     * CatalogueBaseActivity instances and is replaced on each of their resumes.
     */
    private WeakReference<Activity> mCurrentActivity;
    private boolean mIsNonInteractive = false;
    private Tracker mTracker;
    /**
     * reloadContents replaces the container so that initialize draws new model instances from it.
     */
    private Singletons mSingletons = new Singletons();
    private Intent mLastReceiveIntent = null;

    /**
     * Null until initialize runs, and rebuilt on each reload.
     */
    private ApiRequestHandler[] mModels;

    private StartupController mStartupSequence;

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(Context context) {
        BaseBindingResources resources = new BaseBindingResources();
        String name = resources.notification_channel_name;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel notificationChannel = new NotificationChannel(AppConfig.newsChannelId, name, importance);
        // With VISIBILITY_PRIVATE, a secure lock screen shows these notifications without their
        // content.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    private void finishOrReload(@NonNull CatalogueBaseActivity activity) {
        // Only MainActivity is reloaded. Any other activity is finished while
        // isForceReloadContents stays true, so each activity below it that resumes is finished
        // too, until MainActivity resumes and runs the reload.
        if (activity instanceof MainActivity) {
            reloadContents((MainActivity) activity);
            mStartupSequence.reset();
        } else {
            activity.finish();
        }
    }

    public static MainApplication getInstance() {
        return sInstance;
    }

    private void handleContentReloadIfNeed(@Nullable CatalogueBaseActivity activity) {
        if (activity == null) {
            return;
        }

        if (isForceReloadContents) {
            finishOrReload(activity);
        }
    }

    private void reloadContents(@NonNull MainActivity activityToRestart) {
        // Queued error messages from the old session are dropped before anything is rebuilt.
        ErrorMessageHandler.getInstance().clearQueue();

        activityToRestart.checkLocationSetting();

        // The flags below go back to their start values, as if the process had just started.
        mSingletons = new Singletons();
        onBackgroundTimestamp = 0;
        isForceReloadContents = false;
        setIsNonInteractive(false);
        isStartupFinished = false;
        appsFlyerInitialized = false;
        isNeedShowTermsOfServices = false;
        mIsNeedShowAppReview = false;

        Uri uri = null;
        // Keeps only the most recently queued URI. Example: a queue of a then b leaves uri equal
        // to b, and a is discarded; an empty queue leaves uri null.
        while (mSchemeQueue.size() > 0) {
            uri = mSchemeQueue.poll();
        }
        mSchemeQueue.clear();

        // Runs after the new Singletons is in place, so mModels and the managers are set up
        // against the fresh instances.
        initialize();

        // uri may be null when no scheme was pending.
        activityToRestart.restartWithUri(uri);
    }

    public void addPendingScheme(@NonNull Uri uri) {
        synchronized (mSchemeQueue) {
            mSchemeQueue.add(uri);
        }
    }

    public void clearAllModels() {
        // Requires initialize to have run, since mModels is null before that.
        for (ApiRequestHandler model : mModels) {
            model.clear();
        }
    }

    public void finishReloadContents() {
        isForceReloadContents = false;
    }

    /**
     * Synchronized, and the early return makes repeated calls a no-op while a reload is pending.
     */
    public synchronized void forceReloadContents() {
        if (isForceReloadContents) {
            return;
        }

        isForceReloadContents = true;

        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);

        // The check runs later on the main thread against whatever activity is current then. If
        // there is none, the flag stays set and the next onActivityResumed or
        // onActivityPostResumed acts on it.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        handleContentReloadIfNeed(getCurrentModalActivity());
                    }
                }
        );
    }

    public int getActivityStackCount() {
        return mActivityStackCount;
    }

    public Activity getCurrentActivity() {
        // Null before any CatalogueBaseActivity has resumed, and also once the referenced activity
        // has been collected.
        if (mCurrentActivity == null) {
            return null;
        }
        return mCurrentActivity.get();
    }

    public CatalogueBaseActivity getCurrentModalActivity() {
        Activity currentActivity = getCurrentActivity();
        // instanceof is false for null, so a missing activity also gives null.
        if (currentActivity instanceof CatalogueBaseActivity) {
            return (CatalogueBaseActivity) currentActivity;
        } else {
            return null;
        }
    }

    @Nullable
    synchronized public Tracker getDefaultTracker() {
        // The tracker is created at most once. It stays null, and creation is tried again on a
        // later call, while start data is not cached or has no google_analytics_key.
        if (mTracker == null) {
            final Start start = MobileAppModel.getInstance().getCachedStart();
            if (start == null) {
                return null;
            }

            String google_analytics_key = start.get("google_analytics_key");
            if (!TextUtils.isEmpty(google_analytics_key)) {
                mTracker = GoogleAnalytics.getInstance(this).newTracker(google_analytics_key);
            }
        }
        return mTracker;
    }

    @Nullable
    public Intent getLastReceiveIntent() {
        return mLastReceiveIntent;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSingleton(Class<T> clazz) {
        Object singleton = mSingletons.getSingleton(clazz);
        // API handlers get the application as their context each time they are fetched.
        if (singleton instanceof ApiRequestHandler) {
            ((ApiRequestHandler) singleton).setContext(this);
        }
        // The unchecked cast relies on Singletons returning an instance of clazz.
        return (T) singleton;
    }

    @NonNull
    synchronized public StartupController getStartupSequence() {
        if (mStartupSequence == null) {
            mStartupSequence = new StartupController(this);
        }
        return mStartupSequence;
    }

    public void hideProgress() {
        hideProgress(false);
    }

    public void hideProgress(boolean force) {
        AppLog.logVerbose("MainApplication", "hideProgress: " + (mCurrentActivity == null ? null : mCurrentActivity.get()));
        // Shares the application monitor with onActivityResumed, so the current activity cannot be
        // swapped partway through.
        synchronized (this) {
            CatalogueBaseActivity activity = getCurrentModalActivity();
            if (activity != null) {
                // The hide is forced when asked, or when the activity is no longer resumed.
                ProgressDialogFragment.hideProgress(activity.getMessageView(), force || !activity.isResumed());
            }
        }
    }

    protected void initialize() {
        AppLog.logWarning("MainApplication", "Crashlytics log enabled");

        // Every model comes from the current mSingletons, so after a reload these are new
        // instances.
        mModels = new ApiRequestHandler[]{
                mSingletons.getSingleton(AccountModel.class),
                mSingletons.getSingleton(GdsModel.class),
                mSingletons.getSingleton(CatalogModel.class),
                mSingletons.getSingleton(CatalogSearchModel.class),
                mSingletons.getSingleton(ChirashiModel.class),
                mSingletons.getSingleton(CollectionModel.class),
                mSingletons.getSingleton(CouponModel.class),
                mSingletons.getSingleton(MessageModel.class),
                mSingletons.getSingleton(MobileAppModel.class),
                mSingletons.getSingleton(MobileAuthModel.class),
                mSingletons.getSingleton(OrderModel.class),
                mSingletons.getSingleton(StoreModel.class),
                mSingletons.getSingleton(StoreNewsModel.class),
                mSingletons.getSingleton(StoryModel.class),
        };

        new LocalizationLoader(this).loadDefault();

        Realm.init(this);
        // deleteRealmIfMigrationNeeded makes Realm discard the local database on a schema change
        // instead of migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        MobileAppModel.getInstance().registerStartObserver(new CookieDomainObserver(this));

        BadgeManager.getInstance().init(this);
        DeepLinkGuard.getInstance().init(this);
        GeolocationController.getInstance().setContext(this);
        ImageLoader.getInstance().init(this);
        IqMessageManager.getInstance().attachContext(this);
        DeepLinkRouter.getInstance().initMaps();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(this);
        }

        // Session state is reset last, after everything above is set up.
        StateHolder.getInstance().resetSession();
    }

    public boolean isNeedShowAppReview() {
        return mIsNeedShowAppReview;
    }

    public boolean isNonInteractive() {
        return mIsNonInteractive;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Any activity pausing forces the progress dialog closed.
        hideProgress(true);
    }

    /**
     * The same reload check as on resume, called from outside the lifecycle callbacks with a
     * CatalogueBaseActivity.
     */
    public void onActivityPostResumed(@NonNull CatalogueBaseActivity activity) {
        if (isForceReloadContents) {
            finishOrReload(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Other activities do not become current and do not route schemes.
        if (!(activity instanceof CatalogueBaseActivity)) {
            return;
        }

        synchronized (this) {
            AppLog.logVerbose("MainApplication", "oldActivity: " + (mCurrentActivity == null ? null : mCurrentActivity.get()));
            AppLog.logVerbose("MainApplication", "newActivity: " + activity);
            mCurrentActivity = new WeakReference<>(activity);
            // Wakes any thread waiting on this object's monitor for a new current activity.
            notifyAll();
        }

        // A pending reload takes precedence; queued schemes stay queued and reloadContents takes
        // the last one.
        if (isForceReloadContents) {
            finishOrReload((CatalogueBaseActivity) activity);
        } else {
            synchronized (mSchemeQueue) {
                // Takes one URI per resume; with an empty queue, poll gives null and that null is
                // passed on.
                Uri uri = mSchemeQueue.poll();
                ((CatalogueBaseActivity) activity).getMessageView().routeUri(uri);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Going from 0 to 1 started activities means the app came back to the foreground.
        if (++mActivityStackCount == 1) {
            if (activity instanceof CatalogueBaseActivity) {
                ((CatalogueBaseActivity) activity).onForegroundResume();
            }

            // On returning to the foreground, refresh the start data and check the terms of service.
            if (StartupController.isStartupComplete() && !new AppPreferences(this).isAccountDeleted()) {
                MobileAppModel.getInstance().start(new ResponseCallback<Start>() {
                    @Override
                    public void onSuccess(@NonNull Start start) {
                        // This runs asynchronously, so the current activity is looked up again
                        // rather than reusing the started one.
                        final CatalogueBaseActivity activity = getCurrentModalActivity();
                        // On MainActivity the terms popup is shown now. Elsewhere the need is
                        // remembered with |=, so an earlier true is never cleared here.
                        if (activity instanceof MainActivity) {
                            TermsOfServiceChecker termsChecker = new TermsOfServiceChecker(MainApplication.this, activity.getMessageView());
                            if (termsChecker.needsTermsAcceptance()) {
                                termsChecker.showTermsPopup();
                            }
                        } else {
                            TermsOfServiceChecker termsChecker = new TermsOfServiceChecker(MainApplication.this);
                            isNeedShowTermsOfServices |= termsChecker.needsTermsAcceptance();
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable Start errorResponse) {
                    }
                }, true);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching 0 started activities means the app went to the background.
        if (--mActivityStackCount == 0) {
            if (activity instanceof CatalogueBaseActivity) {
                ((CatalogueBaseActivity) activity).onEnterBackground();
            }
        }
    }

    @Override
    public void onCreate() {
        // set singleton
        super.onCreate();
        // Set before initialize so that code run during setup can reach getInstance().
        sInstance = this;

        registerActivityLifecycleCallbacks(this);

        initialize();
    }

    public <T> void onError(@NonNull ApiResponseInfo<T> response) {
        onError(response, null, null);
    }

    public <T> void onError(@NonNull ApiResponseInfo<T> response, @Nullable String debugInformation, @Nullable CommonDialog.CommonDismissListener listener) {
        if (mCurrentActivity != null) {
            // The cast relies on the current activity implementing MessageViewProvider; if the
            // activity was collected, no error is shown.
            MessageViewProvider provider = (MessageViewProvider) mCurrentActivity.get();
            if (provider != null) {
                ErrorMessageHandler.getInstance().handleError(provider.getMessageView(), response, debugInformation, listener);
            }
        }
    }

    @Override
    public void onTerminate() {
        // finish listener
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(this);
    }

    public void setIsNonInteractive(boolean isNonInteractive) {
        mIsNonInteractive = isNonInteractive;
    }

    public void setLastReceiveIntent(@Nullable Intent lastReceiveIntent) {
        mLastReceiveIntent = lastReceiveIntent;
    }

    public void setNeedShowAppReview(boolean isNeedShowAppReview) {
        mIsNeedShowAppReview = isNeedShowAppReview;
    }

    public void showProgress() {
        AppLog.logVerbose("MainApplication", "showProgress: " + (mCurrentActivity == null ? null : mCurrentActivity.get()));
        synchronized (this) {
            CatalogueBaseActivity activity = getCurrentModalActivity();
            // Shown only when the activity is resumed and back navigation is allowed; otherwise
            // the call does nothing.
            if (activity != null && activity.isResumed() && activity.isBackAllowed()) {
                ProgressDialogFragment.showProgress(activity.getMessageView());
            }
        }
    }
}
