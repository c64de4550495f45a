/*
 * Runs one prefetch round for runStartupTasks inside a CoroutineThread. run() fires the requests,
 * and the callback classes of this package turn each response into image items: they raise
 * counts[0], queue loading tasks on executor, and each item later reaches countHandled exactly
 * once. The counts, executor, couponLists and success arrays belong to runStartupTasks and are
 * read there after run returns, so the round hands its results back through them.
 */
package com.dorritor.ja.catalogue.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.fcm.FCMTokenJobService;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.preload.IncludeAreaPreloader;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.chirashi.ChirashiModel;
import com.dorritor.ja.catalogue.models.api.coupon.CouponList;
import com.dorritor.ja.catalogue.models.api.coupon.CouponModel;
import com.dorritor.ja.catalogue.models.api.message.MessageList;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.DialogMessages;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchItemLayout;
import com.dorritor.ja.catalogue.models.api.story.StoryModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Issues twelve layout, content and account requests at once, queues their images on the shared
 * pool, and blocks until every request reports back.
 */
class PrefetchTask implements Runnable {
    /**
     * Supplies the Context for MemberBarcodeThread and for scheduling the FCM token job.
     */
    final StartupController controller;
    /**
     * Only NormalLaunch turns the no_error_dialog parameter on; first and version-up launches send
     * it as false.
     */
    final StartupController.LaunchState launchState;
    /**
     * MemberBarcodeThread reads the access token and member id from here.
     */
    final AppPreferences prefs;
    // {0: number of images to load, 1: number of images handled}
    final int[] counts;
    /**
     * Fixed pool of 10 threads from runStartupTasks; a submit it rejects is counted as handled by
     * the submitting callback.
     */
    final ExecutorService executor;
    /**
     * One-element slot that CouponPrefetchCallback fills; it stays null when the coupon request
     * fails.
     */
    final CouponList[] couponLists;
    /**
     * One-element flag that runStartupTasks checks after joining the round.
     */
    final boolean[] success;

    PrefetchTask(StartupController controller, StartupController.LaunchState launchState, AppPreferences prefs,
                         int[] counts, ExecutorService executor, CouponList[] couponLists, boolean[] success) {
        this.controller = controller;
        this.launchState = launchState;
        this.prefs = prefs;
        this.counts = counts;
        this.executor = executor;
        this.couponLists = couponLists;
        this.success = success;
    }

    /** Counts one queued image as handled; pool threads and the main thread both call this. */
    void countHandled() {
        // The counts array is the lock, so increments from several pool threads are not lost.
        synchronized (counts) {
            counts[1] += 1;
        }
    }

    @Override
    public void run() {
        // One count per request; each skipped conditional request counts down in its else branch,
        // so the total stays 12.
        final CountDownLatch latch = new CountDownLatch(12);
        // Shared by every request below that takes the parameter; checkNewMessage and
        // getSearchItemLayout are called without it.
        final StringParam noErrorParam = new StringParam("no_error_dialog", launchState == StartupController.LaunchState.NormalLaunch);

        // getAccount
        AccountModel.getInstance().getAccount(new AccountPrefetchCallback(this, latch), noErrorParam);

        // readTopics
        StoryModel.getInstance().readTopics(1, new TopicPrefetchCallback(this, latch), noErrorParam);

        // readChirashi
        if (DeepLinkGuard.getInstance().isStoreLocatorEnabled()) {
            ChirashiModel.getInstance().readChirashi(new ChirashiPrefetchCallback(this, latch), noErrorParam);
        } else {
            latch.countDown();
        }

        // getCoupons
        CouponModel.getInstance().getCoupons(new CouponPrefetchCallback(this, latch), noErrorParam);

        // getIncludeAreaLayout
        MobileAppModel.getInstance().getIncludeAreaLayout(
                new ResponseCallback<IncludeAreaLayout>() {
                    @Override
                    public void onSuccess(@NonNull IncludeAreaLayout res) {
                        // The include area layout is handed to IncludeAreaPreloader; its images
                        // are not part of counts.
                        IncludeAreaPreloader.preload(res);
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int code, @Nullable IncludeAreaLayout res) {
                        latch.countDown();
                    }
                }, noErrorParam
        );

        // getSideLayout
        MobileAppModel.getInstance().getSideLayout(new SideLayoutPrefetchCallback(this, latch), noErrorParam);

        // getSettingsLayout
        MobileAppModel.getInstance().getSettingsLayout(new SettingsLayoutPrefetchCallback(this, latch), noErrorParam);

        // getAccountSettingsLayout
        if (CatalogueConfig.getInstance().isAccountSettingAvailable()) {
            MobileAppModel.getInstance().getAccountSettingsLayout(new AccountSettingsPrefetchCallback(this, latch), noErrorParam);
        } else {
            latch.countDown();
        }

        // getStoreLayout
        MobileAppModel.getInstance().getStoreLayout(new StoreLayoutPrefetchCallback(this, latch), noErrorParam);

        // getDialogMessages
        MobileAppModel.getInstance().getDialogMessages(new ResponseCallback<DialogMessages>() {
            @Override
            public void onSuccess(@NonNull DialogMessages result) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable DialogMessages result) {
                latch.countDown();
            }
        }, noErrorParam);

        // FCM scheduling has no callback and holds no latch count.
        FCMTokenJobService.scheduleJob(controller.getContext());

        // checkNewMessage
        MessageModel.getInstance().checkNewMessage(new ResponseCallback<MessageList>() {
            @Override
            public void onSuccess(@NonNull MessageList result) {
                latch.countDown();
            }

            @Override
            public void onFailure(int code, @Nullable MessageList result) {
                latch.countDown();
            }
        });

        // getSearchItemLayout
        if (DeepLinkGuard.getInstance().isInventoryAllowed()) {
            MobileAppModel.getInstance().getSearchItemLayout("", new ResponseCallback<SearchItemLayout>() {
                @Override
                public void onSuccess(@NonNull SearchItemLayout result) {
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, @Nullable SearchItemLayout result) {
                    latch.countDown();
                }
            });
        } else {
            latch.countDown();
        }

        // waiting for prefetch to complete
        try {
            // An interrupt ends the wait early and is swallowed, so success is still set below.
            latch.await();
        } catch (InterruptedException ignored) {
        }

        // Set once every request has reported, whether it succeeded or failed; queued image tasks
        // may still be running.
        success[0] = true;
    }
}
