/*
 * Runs the in-app review request: requestReview records locally that a review was asked for, logs
 * an impression, then asks the Play review manager for review info and, if that succeeds, launches
 * the review flow. Preference key app_reviews_show moves to 3 when the request starts and to 4
 * once the launched flow completes; if fetching review info fails, it stays at 3. shouldShowReview
 * only reads the application's flag, which requestReview clears first.
 */
package com.dorritor.ja.catalogue.core.review;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.util.Calendar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AppReviewManager {
    /**
     * Used only to build AppPreferences in requestReview.
     */
    private final Context context;

    public AppReviewManager(@NonNull Context context, @NonNull TransitionManager transitionManager) {
        this.context = context;
        new BaseBindingResources();
    }

    public void requestReview(Activity activity) {
        AppPreferences prefs = new AppPreferences(context);

        // Cleared before any Play call, so shouldShowReview is false even if the request later
        // fails.
        MainApplication.getInstance().setNeedShowAppReview(false);
        prefs.edit().putInt("app_reviews_show", 3).apply();
        // Stores the request time in milliseconds since the epoch.
        prefs.edit().putLong("app_reviews_pending", Calendar.getInstance().getTimeInMillis()).apply();
        new AnalyticsTracker().trackImpression("review_request_impression", "/review_request/");

        ReviewManager manager = ReviewManagerFactory.create(activity);

        manager.requestReviewFlow().addOnCompleteListener(new ReviewInfoListener(this, manager, activity, prefs));
    }

    public boolean shouldShowReview() {
        return MainApplication.getInstance().isNeedShowAppReview();
    }

    class ReviewInfoListener implements OnCompleteListener<ReviewInfo> {
        final ReviewManager manager;
        final Activity activity;
        final AppPreferences prefs;

        ReviewInfoListener(AppReviewManager appReviewManager, ReviewManager manager, Activity activity, AppPreferences prefs) {
            this.manager = manager;
            this.activity = activity;
            this.prefs = prefs;
        }

        @Override
        public void onComplete(@NonNull Task<ReviewInfo> arg0) {
            // On failure the callback does nothing further.
            if (arg0.isSuccessful()) {
                ReviewInfo reviewInfo = arg0.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);

                // The Void task reports nothing about what the user did, so completion alone
                // advances the state.
                flow.addOnCompleteListener(new SupportListener(this));
            }
        }

        class SupportListener implements OnCompleteListener<Void> {
            final ReviewInfoListener _reviewInfoListener;

            SupportListener(ReviewInfoListener reviewInfoListener) {
                _reviewInfoListener = reviewInfoListener;
            }

            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Written through the prefs instance captured when the request started.
                _reviewInfoListener.prefs.edit().putInt("app_reviews_show", 4).apply();
                new AnalyticsTracker().trackTap("review_request_support", "/review_request/");
            }
        }
    }
}
