/*
 * Drives the app's startup from a dedicated worker thread and publishes its progress as steps 0 to
 * 3. startWorker moves to step 1 and runs runStartup, which sends the status, device time and
 * start requests one at a time through a CoroutineThread, then at step 2 picks a LaunchState from
 * saved preferences and runs either the normal-launch setup or the first-launch setup, each of
 * which publishes step 3 when it completes. A required request that fails sets failed, so
 * restartIfNeeded can reset and run the sequence again. Listeners are held weakly and always
 * called on new threads, and app review prompts are decided from the coupon list.
 */
package com.dorritor.ja.catalogue.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponUsageTransferTask;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.CoroutineThread;
import com.dorritor.ja.catalogue.components.common.NetworkStatus;
import com.dorritor.ja.catalogue.components.common.RequestHeaders;
import com.dorritor.ja.catalogue.components.fcm.FCMTokenJobService;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginActivity;
import com.dorritor.ja.catalogue.components.limited_webview.tutorial.TutorialActivity;
import com.dorritor.ja.catalogue.components.member_id.MemberIdView;
import com.dorritor.ja.catalogue.data.StateHolder;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.GpsSettingsHelper;
import com.dorritor.ja.catalogue.features.login.LoginStateChecker;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.preload.IncludeAreaPreloader;
import com.dorritor.ja.catalogue.managers.image.CacheCleaner;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.iqmessage.IqMessageManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.Account;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Linkage;
import com.dorritor.ja.catalogue.models.api.account.Tokens;
import com.dorritor.ja.catalogue.models.api.chirashi.Chirashi;
import com.dorritor.ja.catalogue.models.api.chirashi.ChirashiModel;
import com.dorritor.ja.catalogue.models.api.coupon.CouponList;
import com.dorritor.ja.catalogue.models.api.coupon.CouponModel;
import com.dorritor.ja.catalogue.models.api.gds.GdsModel;
import com.dorritor.ja.catalogue.models.api.message.MessageApiStatus;
import com.dorritor.ja.catalogue.models.api.message.MessageList;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.mobile_auth.ChannelUid;
import com.dorritor.ja.catalogue.models.api.mobile_auth.LoginHash;
import com.dorritor.ja.catalogue.models.api.mobile_auth.MobileAuthModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.AccountSettingsLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.DialogMessages;
import com.dorritor.ja.catalogue.models.api.mobileapp.Gadget;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppApiStatus;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchItemLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.SettingsLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.mobileapp.StoreLayout;
import com.dorritor.ja.catalogue.models.api.story.StoryModel;
import com.dorritor.ja.catalogue.models.api.story.TopicList;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Controller for app startup sequence.
 *
 * The startup step indicator is defined by following states.
 *     <ol>
 *         <li>0 - waiting to start</li>
 *         <li>1 - startup requests in progress</li>
 *         <li>2 - launch setup in progress</li>
 *         <li>3 - startup finished</li>
 *     </ol>
 */
public class StartupController {
    /**
     * Interface for listeners of startup controller.
     *
     * <p>{@link #onStepChanged(int)} will be called in a new thread one time at
     * registration, and will be called in a new thread after startup step is changed.</p>
     */
    public interface StartupStepListener {
        void onStepChanged(int step);
    }

    /**
     * States for app startup sequence.
     */
    public enum LaunchState {
        /**
         * Chosen by determineLaunchState when all four stored login keys are present.
         */
        NormalLaunch,
        /**
         * No stored login keys and no legacy data in the old preferences file.
         */
        FirstLaunch,
        /**
         * No stored login keys but legacy data present; handled by the same setup as FirstLaunch
         * with the legacy steps added.
         */
        VersionUpLaunch,
    }

    /**
     * Passed to runLaunchTasks; only BackgroundLaunch changes its behaviour, by skipping app
     * review handling.
     */
    public enum LaunchTrigger {
        NormalLaunch,
        FirstLaunch,
        BackgroundLaunch,
    }

    /**
     * Serves as the Context for every preference and request, and its monitor is what the tutorial
     * wait in runStartup blocks on.
     */
    private final MainApplication application;
    /**
     * The worker thread and its handler exist only from startWorker until the posted startup run
     * ends or reset quits them.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Activity used to start the tutorial and for the login redirect check; set through
     * setCallbacks and compared by identity in isCallbacks.
     */
    private CatalogueBaseActivity callbacks;
    /**
     * Used only by first-launch setup, to call requestGpsOnce and poll isPending every second.
     */
    private GpsSettingsHelper startupHook;
    /**
     * Step as in the class comment; publishStep writes it under the listeners lock, and
     * startWorker starts only while it is 0.
     */
    private int startupStep = 0;
    @Nullable
    private LaunchState launchState = null;
    /**
     * Used as a set of listeners, so the value is always true; weak keys let a listener drop out
     * once nothing else references it.
     */
    private final WeakHashMap<StartupStepListener, Boolean> listeners = new WeakHashMap<>();
    /**
     * Set by the failure callbacks of required requests and read after each CoroutineThread join;
     * reset clears it.
     */
    private boolean failed = false;

    public StartupController(MainApplication application) {
        this.application = application;
    }

    @NonNull
    public Context getContext() {
        return application;
    }

    public void setCallbacks(@NonNull CatalogueBaseActivity callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Identity comparison: true only for the very activity last passed to setCallbacks.
     */
    public boolean isCallbacks(@NonNull CatalogueBaseActivity activity) {
        return callbacks == activity;
    }

    public void setStartupHook(GpsSettingsHelper hook) {
        startupHook = hook;
    }

    /**
     * A listener already present is not notified again; a new one gets one onStepChanged call on a
     * fresh thread, with startupStep read when that thread runs rather than at registration.
     */
    public void addListener(final StartupStepListener listener) {
        boolean exists;
        synchronized (listeners) {
            exists = listeners.get(listener) != null;
            listeners.put(listener, true);
        }
        if (!exists) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onStepChanged(startupStep);
                }
            }).start();
        }
    }

    @Nullable
    public LaunchState getLaunchState() {
        return launchState;
    }

    public void removeListener(StartupStepListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Repeats the status, device time, start and gadget requests without waiting for them and
     * ignores their results, except that a successful start refreshes IqMessageManager. It then
     * runs runLaunchTasks with BackgroundLaunch, which blocks until its requests report and
     * publishes step 3 but skips app review handling.
     */
    public void runBackgroundLaunch() {
        // Status and device time are posted only with a network; start and gadget are requested
        // regardless.
        if (NetworkStatus.isNetworkAvailable(getContext())) {
            MobileAppModel.getInstance().postStatus(new ResponseCallback<MobileAppApiStatus>() {
                @Override
                public void onSuccess(@NonNull MobileAppApiStatus result) {

                }

                @Override
                public void onFailure(int code, @Nullable MobileAppApiStatus result) {

                }
            });
            MobileAppModel.getInstance().postDeviceTime(new ResponseCallback<MobileAppApiStatus>() {
                @Override
                public void onSuccess(final @NonNull MobileAppApiStatus result) {

                }

                @Override
                public void onFailure(final int code, @Nullable final MobileAppApiStatus result) {

                }
            });
        }

        MobileAppModel.getInstance().start(new ResponseCallback<Start>() {
            @Override
            public void onSuccess(@NonNull final Start result) {
                IqMessageManager.getInstance().refreshEnabled();
            }

            @Override
            public void onFailure(final int code, @Nullable final Start result) {

            }
        });
        MobileAppModel.getInstance().getGadget(new ResponseCallback<Gadget>() {
            @Override
            public void onSuccess(@NonNull Gadget result) {

            }

            @Override
            public void onFailure(int code, @Nullable Gadget result) {

            }
        });
        GdsModel.getInstance().setGdsConnectEnable();
        runLaunchTasks(LaunchTrigger.BackgroundLaunch);
    }

    /**
     * Returns to step 0 without notifying listeners and quits the worker thread if it is still
     * set, so a following startWorker can build a new one.
     */
    public void reset() {
        startupStep = 0;
        launchState = null;
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
            workerHandler = null;
        }
        failed = false;
    }

    public void restartIfNeeded() {
        // Does nothing unless the last run set failed; otherwise it resets and starts the worker
        // again.
        if (!failed) {
            return;
        }
        reset();
        startWorker();
    }

    public void startWorker() {
        // Only a controller at step 0 starts; a second call while startup runs or after it
        // finished returns at once.
        if (startupStep != 0) {
            return;
        }

        // Step 1 is published before the thread exists, so listeners may hear it before any
        // request is sent.
        publishStep(1);

        workerThread = new HandlerThread(StartupController.class.getSimpleName());
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // runStartup blocks this looper thread until startup ends; afterwards the fields
                // are cleared so reset finds nothing to quit.
                runStartup();

                workerHandler = null;
                workerThread.quit();
                workerThread = null;
            }
        });
    }

    private void publishStep(int step) {
        Set<StartupStepListener> snapshot = null;

        // The step is stored and the listeners copied under one lock, so addListener cannot
        // register a listener between the two and miss both notifications.
        synchronized (listeners) {
            startupStep = step;
            if (listeners.size() > 0) {
                // The key set is copied under the lock, so the copy is iterated outside the lock.
                snapshot = new HashSet<>(listeners.keySet());
            }
        }

        if (snapshot != null && snapshot.size() > 0) {
            final Set<StartupStepListener> sss = snapshot;
            // All listeners are called in turn on one new thread, each receiving startupStep as
            // read at that moment, which may be a later step than this call stored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (StartupStepListener listener : sss) {
                        listener.onStepChanged(startupStep);
                    }
                }
            }).start();
        }
    }

    @NonNull
    public void runStartup() {
        // A deleted account ends the run here with the step left at 1 and failed unset, so
        // restartIfNeeded will not rerun it.
        if (new AppPreferences(getContext()).isAccountDeleted()) {
            return;
        }

        // The task sends one request at a time: after each call it pauses, and that request's
        // callback either resumes it or sets failed and cancels it.
        CoroutineThread task = CoroutineThread.create();
        task.setTask(new Runnable() {
            @Override
            public void run() {
                application.clearAllModels();
                // Status and device time are posted only when a network is available; start is
                // always requested and its failure also stops startup.
                if (NetworkStatus.isNetworkAvailable(getContext())) {
                    MobileAppModel.getInstance().postStatus(new ResponseCallback<MobileAppApiStatus>() {
                        @Override
                        public void onSuccess(@NonNull MobileAppApiStatus result) {
                            task.resume();
                        }

                        @Override
                        public void onFailure(int code, @Nullable MobileAppApiStatus result) {
                            failed = true;
                            task.cancel();
                        }
                    });
                    task.pause();
                    MobileAppModel.getInstance().postDeviceTime(new ResponseCallback<MobileAppApiStatus>() {
                        @Override
                        public void onSuccess(final @NonNull MobileAppApiStatus result) {
                            task.resume();
                        }

                        @Override
                        public void onFailure(final int code, @Nullable final MobileAppApiStatus result) {
                            failed = true;
                            task.cancel();
                        }
                    });
                    task.pause();
                }
                MobileAppModel.getInstance().start(new ResponseCallback<Start>() {
                    @Override
                    public void onSuccess(@NonNull final Start result) {
                        task.resume();
                    }

                    @Override
                    public void onFailure(final int code, @Nullable final Start result) {
                        failed = true;
                        task.cancel();
                    }
                });
                task.pause();

                // CacheCleaner is started only with a network, after the start response has
                // arrived.
                if (NetworkStatus.isNetworkAvailable(getContext())) {
                    CacheCleaner.create(getContext()).start();
                }

                // show the tutorial
                if (!TutorialActivity.isTutorialShown(getContext()) && !TutorialActivity.skipIfNoUrl(getContext())
                    && !(application.getCurrentActivity() instanceof TutorialActivity) && !(application.getCurrentActivity() instanceof LoginActivity)) {
                    // Reached only when the tutorial has not been shown, skipIfNoUrl returns false
                    // and the current activity is neither TutorialActivity nor LoginActivity. The
                    // tutorial is started from callbacks, then the thread waits on the application
                    // monitor and re-checks after every wake-up until the current activity is a
                    // TutorialActivity; interrupts are swallowed, so only that condition ends the
                    // wait.
                    synchronized (application) {
                        TutorialActivity.start(callbacks);
                        while (!(application.getCurrentActivity() instanceof TutorialActivity)) {
                            try {
                                application.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        });
        // resume starts the task and join blocks this worker thread until it has ended.
        task.resume();
        task.join();

        // On failure progress is hidden and the step stays 1, which lets restartIfNeeded run the
        // whole sequence again.
        if (failed) {
            application.hideProgress(true);
            return;
        }

        publishStep(2);

        // NormalLaunch runs the normal setup; FirstLaunch and VersionUpLaunch share the
        // first-launch setup, which tells them apart through hasLegacyData.
        launchState = determineLaunchState();
        if (launchState == LaunchState.NormalLaunch) {
            runNormalLaunchSetup();
        } else if (launchState == LaunchState.FirstLaunch || launchState == LaunchState.VersionUpLaunch) {
            performFirstLaunchSetup();
        }

        // Set after either setup returns, under the class monitor, so threads waiting on
        // StartupController.class see the flag when notifyAll wakes them.
        synchronized (StartupController.class) {
            MainApplication.getInstance().isStartupFinished = true;
            StartupController.class.notifyAll();
        }
    }

    /**
     * Reads the current preferences each time it is called; performFirstLaunchSetup calls it again
     * after saving the login and device hashes.
     */
    private LaunchState determineLaunchState() {
        AppPreferences pre = new AppPreferences(getContext());
        new AppPreferences(getContext(), AppPreferences.PreferenceFile.Old);
        // All four keys must be present for NormalLaunch; with any one missing, legacy data
        // decides between VersionUpLaunch and FirstLaunch.
        if (pre.contains("uqapp_login_hash") && pre.contains("uqapp_device_hash")
            && pre.contains("channeluid") && pre.contains("uqapp_user_secret")) {
            return LaunchState.NormalLaunch;
        } else if (hasLegacyData()) {
            return LaunchState.VersionUpLaunch;
        } else {
            return LaunchState.FirstLaunch;
        }
    }

    public static boolean isStartupComplete() {
        // Reads the controller the application returns from getStartupSequence; only step 3 counts
        // as complete.
        return MainApplication.getInstance().getStartupSequence().startupStep == 3;
    }

    private boolean hasLegacyData() {
        // True only when the old preferences file holds a certificate_id of exactly 13 characters;
        // a missing key gives length 0 and false.
        return new AppPreferences(getContext(), AppPreferences.PreferenceFile.Old).getString("certificate_id", "").length() == 13;
    }

    @NonNull
    private LaunchState performFirstLaunchSetup() {
        final String country = CatalogueConfig.getInstance().getCountry();
        final AppPreferences pre = new AppPreferences(getContext());
        AppPreferences old = new AppPreferences(getContext(), AppPreferences.PreferenceFile.Old);

        final boolean legacy = hasLegacyData();

        // Old values missing from the old file are written as false.
        if (legacy) {
            // Carry over the GPS settings from the legacy preferences
            pre.edit()
                .putBoolean("settings.gps_allow_once", old.getBoolean("gps_allowed_once", false))
                .putBoolean("settings.gps_dialog_seen", old.getBoolean("gps_dialog_seen", false))
                .putBoolean("settings.gps_enabled", old.getBoolean("gps_enabled", false))
                .apply();
        }

        new AnalyticsTracker().trackAppStart("init", "");

        Start start = MobileAppModel.getInstance().getCachedStart();
        // Read from MobileAppModel's cached start data and stored under the same key.
        int latestTosVer = start.getInt("terms_of_service_version");
        pre.edit().putInt("terms_of_service_version", latestTosVer).apply();

        final String certificateId = RequestHeaders.getCertificateId(getContext());
        String loginHash = StateHolder.getInstance().getSession().getLoginHash(getContext());

        String deviceHash;
        // Countries other than AppConfig.defaultCountry and AppConfig.fallbackCountry take the
        // device channel hash; those two take the message device hash.
        if (!TextUtils.equals(country, AppConfig.defaultCountry) && !TextUtils.equals(country, AppConfig.fallbackCountry)) {
            deviceHash = RequestHeaders.getDeviceChannelHash(getContext());
        } else {
            deviceHash = RequestHeaders.getMessageDeviceHash(getContext());
        }
        final String channelHash = RequestHeaders.buildChannelHash(getContext(), loginHash);
        final String deviceHash_ = deviceHash;

        final CoroutineThread thread = CoroutineThread.create();
        thread.setTask(new Runnable() {
            @Override
            public void run() {
                Start start = MobileAppModel.getInstance().getCachedStart();
                // If either agreement URL is empty, GPS is requested once and the thread polls
                // isPending every second; an interrupt stops the polling and registration goes on.
                if (TextUtils.isEmpty(start.get("agreement_url"))
                    || TextUtils.isEmpty(start.get("agreement_location_url"))) {
                    startupHook.requestGpsOnce();
                    while (startupHook.isPending()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignore) {
                            break;
                        }
                    }
                }
                // Legacy data registers with the device hash and the certificate id; otherwise the
                // channel hash and the login hash are used.
                MobileAuthModel.getInstance().takeChannelUid(legacy ? deviceHash_ : channelHash,
                    legacy ? certificateId : loginHash, new ResponseCallback<ChannelUid>() {
                        @Override
                        public void onSuccess(@NonNull ChannelUid result) {
                            thread.resume();
                        }

                        @Override
                        public void onFailure(int code, @Nullable ChannelUid result) {
                            failed = true;
                            thread.cancel();
                        }
                    });
                thread.pause();
                // The access token is requested only after the channel uid succeeded; failure of
                // either stops the setup.
                AccountModel.getInstance().takeAccessToken(new ResponseCallback<Tokens>() {
                    @Override
                    public void onSuccess(@NonNull Tokens result) {
                        thread.resume();
                    }

                    @Override
                    public void onFailure(int code, @Nullable Tokens result) {
                        failed = true;
                        thread.cancel();
                    }
                });
                thread.pause();
                // Legacy only: the device hash is sent with the channel hash when it is not empty,
                // then the login hash is registered with the certificate id and device hash.
                if (legacy) {
                    if (!TextUtils.isEmpty(deviceHash_)) {
                        MessageModel.getInstance().putDeviceHash(deviceHash_, channelHash, new ResponseCallback<MessageApiStatus>() {
                            @Override
                            public void onSuccess(@NonNull MessageApiStatus result) {
                                thread.resume();
                            }

                            @Override
                            public void onFailure(int code, @Nullable MessageApiStatus result) {
                                failed = true;
                                thread.cancel();
                            }
                        });
                        thread.pause();
                    }

                    MobileAuthModel.getInstance().registerLoginHash(loginHash, certificateId, deviceHash_, true,
                        new ResponseCallback<LoginHash>() {
                            @Override
                            public void onSuccess(@NonNull LoginHash result) {
                                thread.resume();
                            }

                            @Override
                            public void onFailure(int code, @Nullable LoginHash result) {
                                failed = true;
                                thread.cancel();
                            }
                        });
                    thread.pause();

                }
                // Gadget failure also resumes, so it never stops the setup.
                MobileAppModel.getInstance().getGadget(new ResponseCallback<Gadget>() {
                    @Override
                    public void onSuccess(@NonNull Gadget result) {
                        thread.resume();
                    }

                    @Override
                    public void onFailure(int code, @Nullable Gadget result) {
                        thread.resume();
                    }
                });
                thread.pause();
            }
        });
        thread.resume();
        thread.join();

        // A failed registration hides progress and returns null without saving hashes or
        // publishing step 3.
        if (failed) {
            application.hideProgress(true);
            return null;
        }
        // These are two of the four keys determineLaunchState needs for NormalLaunch.
        pre.edit().putString("uqapp_login_hash", loginHash).putString("uqapp_device_hash", channelHash).apply();

        if (legacy) {
            // With the welcome coupon flag set, runLaunchTasks will not post the welcome request.
            pre.setWelcomeCouponFlag(true);
        }
        MemberIdView.clearCachedBarcode();

        // The prefetch round runs on its own thread and is not awaited, so step 3 below can be
        // published before it ends; the launch state is recomputed after the hashes were saved.
        new Thread() {
            @Override
            public void run() {
                runStartupTasks(determineLaunchState());
            }
        }.start();

        final CountDownLatch latch = new CountDownLatch(1);

        AccountModel.getInstance().getLinkage(new ResponseCallback<Linkage[]>() {
            @Override
            public void onSuccess(@NonNull Linkage[] result) {
                // login.shown is set only when the stored preferences already hold a linkage; the
                // returned array itself is not inspected.
                if (pre.getLinkage() != null) {
                    pre.edit().putBoolean("login.shown", true).apply();
                }
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable Linkage[] result) {
                latch.countDown();
            }
        }, new StringParam("no_error_dialog", true));

        // Interrupts are swallowed; the setup continues to step 3 either way.
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }

        publishStep(3);

        // Recomputed rather than reusing the state chosen in runStartup, since the saved hashes
        // may have changed it.
        return determineLaunchState();
    }

    /**
     * Re-registers the login hash when it changed, fetches the gadget, then runs runLaunchTasks
     * with NormalLaunch.
     */
    private void runNormalLaunchSetup() {
        // When a redirect happens, the thread waits on a local object that no other code can reach
        // to notify, so it stays here unless it is interrupted or wakes spuriously.
        if (LoginStateChecker.redirectIfNeeded(callbacks)) {
            Object o = new Object();
            synchronized (o) {
                try {
                    o.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }

        final String loginHash = StateHolder.getInstance().getSession().getLoginHash(getContext());
        final AppPreferences pre = new AppPreferences(getContext());
        String cachedLoginHash = pre.getString("uqapp_login_hash", null);

        String deviceHash;
        // The account device id path applies only with legacy data and a non-empty device id;
        // otherwise the stored device hash is sent.
        if (hasLegacyData() && !TextUtils.isEmpty(RequestHeaders.getAccountDeviceId(getContext()))) {
            deviceHash = RequestHeaders.getDeviceIdOrFallback(getContext(), loginHash);
        } else {
            deviceHash = pre.getDeviceHash();
        }

        final CountDownLatch latch;

        // Registration runs only when a login hash was cached and differs from the current one;
        // for example cached A and current B give a latch of 2, one count for this request and one
        // for the gadget.
        if (cachedLoginHash != null && !TextUtils.equals(loginHash, cachedLoginHash)) {
            latch = new CountDownLatch(2);
            final CountDownLatch loginLatch = latch;
            MobileAuthModel.getInstance().registerLoginHash(loginHash, cachedLoginHash, deviceHash, false,
                new ResponseCallback<LoginHash>() {
                    @Override
                    public void onSuccess(@NonNull LoginHash result) {
                        // Only a successful registration replaces the cached hash, so a failure
                        // leaves the old one for the next launch to compare again.
                        new AppPreferences(getContext()).edit().putString("uqapp_login_hash", loginHash).apply();
                        loginLatch.countDown();
                    }

                    @Override
                    public void onFailure(int code, @Nullable LoginHash result) {
                        // ignored
                        loginLatch.countDown();
                    }
                });
        } else {
            latch = new CountDownLatch(1);
        }

        final CountDownLatch gadgetLatch = latch;
        MobileAppModel.getInstance().getGadget(new ResponseCallback<Gadget>() {
            @Override
            public void onSuccess(@NonNull Gadget result) {
                gadgetLatch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable Gadget result) {
                gadgetLatch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }

        // Runs after both counts are down, even when the registration failed.
        runLaunchTasks(LaunchTrigger.NormalLaunch);
    }

    /**
     * Runs PrefetchTask in a CoroutineThread and waits for it, with a 10-thread pool and arrays it
     * shares with the task and its callbacks. When success is set it handles app reviews with the
     * prefetched coupon list and starts a watcher that shuts the pool down once every counted
     * image is handled.
     */
    private void runStartupTasks(@NonNull LaunchState launchState) {
        MainApplication app = (MainApplication) getContext();
        final AppPreferences pre = new AppPreferences(getContext());
        final boolean[] success = new boolean[1];
        final ExecutorService executor = Executors.newFixedThreadPool(10);
        // {0: number of images to load, 1: number of images handled}
        final int[] counts = new int[2];
        final CouponList[] couponLists = new CouponList[1];

        // While success stays false, progress is hidden and a new round runs with the same arrays
        // and pool; the loop leaves only after a round sets success.
        while (true) {
            CoroutineThread task = CoroutineThread.create();
            task.setTask(new PrefetchTask(this, launchState, pre, counts, executor, couponLists, success));
            task.resume();
            task.join();

            if (!success[0]) {
                app.hideProgress(true);
                continue;
            }

            // fromPrefetch true lets a step of 0 continue as step 2 in the same call instead of
            // stopping there.
            handleAppReviews(couponLists[0], pre, true);

            // shut the pool down once every queued image has been handled
            new Thread() {
                @Override
                public void run() {
                    // Polls every 500 ms; counts[0] is final by now, because each callback raises
                    // it before counting its latch down.
                    while (counts[0] != counts[1]) {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    executor.shutdown();
                }
            }.start();
            return;
        }
    }

    private void runLaunchTasks(LaunchTrigger trigger) {
        final AppPreferences pre = new AppPreferences(getContext());

        // Thirteen counts, one per request below; each of the five conditional requests counts
        // down in its else branch when skipped, so a skipped request never leaves the wait short.
        final CountDownLatch latch = new CountDownLatch(13);
        // Only the account settings and account requests receive this parameter, set true here for
        // every trigger.
        final StringParam noErrorParam = new StringParam("no_error_dialog", true);
        final CouponList[] couponList = new CouponList[1];

        new AnalyticsTracker().trackAppStart("start", "");

        MobileAppModel.getInstance().getDialogMessages(new ResponseCallback<DialogMessages>() {
            @Override
            public void onSuccess(@NonNull DialogMessages result) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable DialogMessages result) {
                latch.countDown();
            }
        });

        StoryModel.getInstance().readTopics(1, new ResponseCallback<TopicList>() {
            @Override
            public void onSuccess(@NonNull TopicList response) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable TopicList response) {
                latch.countDown();
            }
        });
        // The welcome request is sent only when the welcome coupon flag is not set and a linkage
        // is stored; legacy first-launch setup sets the flag.
        if (!pre.isWelcomeCouponFlag() && pre.getLinkage() != null) {
            MobileAppModel.getInstance().postWelcome(new ResponseCallback<MobileAppApiStatus>() {
                @Override
                public void onSuccess(@NonNull MobileAppApiStatus result) {
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, @Nullable MobileAppApiStatus result) {
                    latch.countDown();
                }
            });
        } else {
            latch.countDown();
        }

        MobileAppModel.getInstance().getSideLayout(new ResponseCallback<SideLayout>() {
            @Override
            public void onSuccess(@NonNull SideLayout response) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable SideLayout response) {
                latch.countDown();
            }
        });

        MobileAppModel.getInstance().getSettingsLayout(new ResponseCallback<SettingsLayout>() {
            @Override
            public void onSuccess(@NonNull SettingsLayout response) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable SettingsLayout response) {
                latch.countDown();
            }
        });

        if (CatalogueConfig.getInstance().isAccountSettingAvailable()) {
            MobileAppModel.getInstance().getAccountSettingsLayout(new ResponseCallback<AccountSettingsLayout>() {
                @Override
                public void onSuccess(@NonNull AccountSettingsLayout response) {
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, @Nullable AccountSettingsLayout response) {
                    latch.countDown();
                }
            }, noErrorParam);
        } else {
            latch.countDown();
        }

        MobileAppModel.getInstance().getStoreLayout(new ResponseCallback<StoreLayout>() {
            @Override
            public void onSuccess(@NonNull StoreLayout response) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable StoreLayout response) {
                latch.countDown();
            }
        });

        MobileAppModel.getInstance().getIncludeAreaLayout(new ResponseCallback<IncludeAreaLayout>() {
            @Override
            public void onSuccess(@NonNull IncludeAreaLayout response) {
                IncludeAreaPreloader.preload(response);
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable IncludeAreaLayout response) {
                latch.countDown();
            }
        });

        if (DeepLinkGuard.getInstance().isStoreLocatorEnabled()) {
            ChirashiModel.getInstance().readChirashi(new ResponseCallback<Chirashi>() {
                @Override
                public void onSuccess(@NonNull Chirashi response) {
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, @Nullable Chirashi response) {
                    latch.countDown();
                }
            });
        } else {
            latch.countDown();
        }

        FCMTokenJobService.scheduleJob(getContext());

        // Coupon uses that failed to reach the server are sent again.
        new CouponUsageTransferTask().start();
        // The list is kept in couponList for handleAppReviews after the wait; it stays null on
        // failure, which handleAppReviews treats as an empty list.
        CouponModel.getInstance().getCoupons(new ResponseCallback<CouponList>() {
            @Override
            public void onSuccess(@NonNull CouponList result) {
                couponList[0] = result;
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable CouponList result) {
                latch.countDown();
            }
        });

        // The account is fetched only when no member id is stored (0); on success the same barcode
        // version check as MemberBarcodeThread runs on a new thread that is not awaited.
        if (pre.getMemberId() == 0) {
            AccountModel.getInstance().getAccount(new ResponseCallback<Account>() {
                @Override
                public void onSuccess(@NonNull Account response) {
                    new Thread() {
                        @Override
                        public void run() {
                            if (MemberIdView.hasCachedBarcode(pre.getAccessToken(), String.valueOf(pre.getMemberId()))) {
                                MemberIdView.saveMemberBarcodeVersion(getContext(), MemberIdView.getCurrentStartMemberBarcodeVersion());
                            }
                        }
                    }.start();
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, @Nullable Account response) {
                    latch.countDown();
                }
            }, noErrorParam);
        } else {
            latch.countDown();
        }

        MessageModel.getInstance().checkNewMessage(new ResponseCallback<MessageList>() {
            @Override
            public void onSuccess(@NonNull MessageList response) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable MessageList response) {
                latch.countDown();
            }
        });

        if (DeepLinkGuard.getInstance().isInventoryAllowed()) {
            MobileAppModel.getInstance().getSearchItemLayout("", new ResponseCallback<SearchItemLayout>() {
                @Override
                public void onSuccess(@NonNull SearchItemLayout response) {
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, @Nullable SearchItemLayout response) {
                    latch.countDown();
                }
            });
        } else {
            latch.countDown();
        }

        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }

        // Background launches skip app review handling; other triggers use fromPrefetch false, so
        // a first-time step of 0 becomes 2 without any prompt.
        if (trigger != LaunchTrigger.BackgroundLaunch) {
            handleAppReviews(couponList[0], pre, false);
        }

        // Published for every trigger, including background launches.
        publishStep(3);
    }

    // <editor-fold desc="AppReviews" >

    private void handleAppReviews(CouponList couponList, AppPreferences pre, boolean fromPrefetch) {
        if (couponList == null) {
            // A null list becomes an empty coupon list, so markNewCoupons finds nothing new.
            couponList = new Gson().fromJson("{coupons:[]}", CouponList.class);
        }
        int appReviewsStep = pre.getInt("app_reviews_show", 0);

        Start start = MobileAppModel.getInstance().getCachedStart();
        // Without cached start data, steps 0 and 1 drop to 2 and every other step is kept.
        if (start == null) {
            if (appReviewsStep == 0 || appReviewsStep == 1) {
                pre.edit().putInt("app_reviews_show", 2).apply();
            }
            return;
        }

        // This is first time, mark these to step 2 and do not display yet
        if (appReviewsStep == 0) {
            // From the launch tasks, a first run only records the newest delivered coupon time
            // when linked, so coupons already held do not later count as new.
            if (!fromPrefetch) {
                pre.edit().putInt("app_reviews_show", 2).apply();
                if (pre.getLinkage() != null) {
                    markNewCoupons(pre, couponList); // the result is dismissed
                }
                return;
            }
            // From the prefetch, step 0 goes on as step 2, so a linked user with a new coupon can
            // reach step 1 in this same call.
            appReviewsStep = 2;
        }

        // Without a linkage the step is kept as it is
        if (pre.getLinkage() == null) {
            // This write also stores the 0 to 2 change made for the prefetch case.
            pre.edit().putInt("app_reviews_show", appReviewsStep).apply();
            return;
        }

        switch (appReviewsStep) {
            case 1: // request the app review prompt
                MainApplication.getInstance().setNeedShowAppReview(true);
                break;
            case 2: // move to step 1 when a new usable coupon was delivered
                if (markNewCoupons(pre, couponList)) {
                    appReviewsStep = 1;
                }
                break;
            case 3:
                // fallthrough
            case 4: // back to step 2 once the pending days have passed
                long pendingMillis = pre.getLong("app_reviews_pending", 0);
                int pendingDays = start.getInt("app_reviews_pending_day");
                // pendingDays is multiplied by 24L so the product is a long; for example 3 days
                // after a pending time T the step returns to 2 from T + 259,200,000 ms. A
                // pendingDays of 0 or less keeps step 3 or 4.
                if (pendingDays > 0 && Calendar.getInstance().getTimeInMillis() >= pendingMillis + pendingDays * 24L * 60 * 60 * 1000) {
                    // The pending time is cleared whenever the step returns to 2.
                    pre.edit().putLong("app_reviews_pending", 0).apply();
                    appReviewsStep = 2;
                }
                break;
            default:
                break;
        }
        // Steps outside 1 to 4 are written back unchanged.
        pre.edit().putInt("app_reviews_show", appReviewsStep).apply();
    }

    /**
     * Returns whether any usable coupon was delivered after the stored
     * app_reviews_available_coupon time, and stores the newest such time. Coupons whose usage is
     * exhausted or that lack usage data are skipped. For example a stored 100 with delivered times
     * 150, 120 and 90 returns true and stores 150; a time equal to the stored one is not new.
     */
    private boolean markNewCoupons(SharedPreferences pref, CouponList couponList) {
        long appReviewsAvailableCoupon = pref.getLong("app_reviews_available_coupon", 0);
        long couponAvailableAdded = appReviewsAvailableCoupon;
        boolean added = false;

        for (CouponList.Coupons coupon : couponList.coupons) {
            CouponViewModel couponVm = new CouponViewModel(coupon);
            if (couponVm.isUsageExhausted() || coupon.usage_data == null) {
                continue;
            }

            long couponAvailable = coupon.usage_data.delivered_at;
            if (couponAvailable > appReviewsAvailableCoupon) {
                added = true;
                if (couponAvailable > couponAvailableAdded) {
                    couponAvailableAdded = couponAvailable;
                }
            }
        }

        if (couponAvailableAdded > appReviewsAvailableCoupon) {
            pref.edit().putLong("app_reviews_available_coupon", couponAvailableAdded).apply();
        }

        return added;
    }

// </editor-fold>
}
