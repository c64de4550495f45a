package com.dorritor.ja.catalogue.components.fcm;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.RequestHeaders;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.message.MessageApiStatus;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;

import java.io.IOException;

public class FCMTokenJobService extends JobService {
    /**
     * @param jobParameters job parameters.
     */
    private void processToken(final JobParameters jobParameters) {
        final Context context = getBaseContext();
        final AppPreferences preferences = new AppPreferences(context);

        // Without an access token the device info cannot be posted, so the job ends without a
        // retry.
        if (TextUtils.isEmpty(preferences.getAccessToken())) {
            AppLog.logWarning("FCMTokenJobService", "processToken Access token empty");
            jobFinished(jobParameters, false);
            return;
        }

        String gcmId = getResources().getString(R.string.gcm_sender_id);
        String token = null;

        try {
            // On IOException the job ends without posting, so the stored registration is kept.
            token = FirebaseInstanceId.getInstance().getToken(gcmId, "FCM");
        } catch (IOException e) {
            e.printStackTrace();
            jobFinished(jobParameters, false);
            return;
        }

        final String deviceToken = token == null ? "" : token;

        // Skips the post when nothing stored differs from the current values.
        if (!isTokenChanged(deviceToken, preferences, context)) {
            jobFinished(jobParameters, false);
            return;
        }

        AppLog.logWarning("FCMTokenJobService", "postDeviceInfo request token: " + deviceToken);

        // The job ends only in the callback, so the system keeps it alive until the request
        // completes.
        MessageModel.getInstance().postDeviceInfo(deviceToken, new ResponseCallback<MessageApiStatus>() {
            @Override
            public void onSuccess(@NonNull MessageApiStatus data) {
                AppLog.logWarning("FCMTokenJobService", "postDeviceInfo Success");
                // State is saved only on success, so a failed post is tried again on the next
                // scheduled run.
                saveTokenState(deviceToken, preferences, context);
                jobFinished(jobParameters, false);
            }

            @Override
            public void onFailure(int errorCode, @Nullable MessageApiStatus errorData) {
                AppLog.logWarning("FCMTokenJobService", "postDeviceInfo failed");
                jobFinished(jobParameters, false);
            }
        });
    }

    /**
     * Schedules a job unless one is already pending.
     *
     * @param context application context.
     */
    public static void scheduleJob(Context context) {
        AppLog.logVerbose("FCMTokenJobService", "execute " + Thread.currentThread());

        // A fixed id, AppConfig.readTimeout, marks the token job so at most one is pending.
        JobInfo jobInfo = new JobInfo.Builder(AppConfig.readTimeout, new ComponentName(context, FCMTokenJobService
                .class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(1)
                .build();

        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE);

        // Returns early when a job with this id is already pending instead of scheduling a
        // duplicate.
        for (JobInfo info : jobScheduler.getAllPendingJobs()) {
            if (info.getId() == AppConfig.readTimeout) {
                return;
            }
        }

        jobScheduler.schedule(jobInfo);
    }

    /**
     * Checks whether the token or the device info changed since the last post.
     *
     * @param newToken    the new token.
     * @param preferences the application shared preferences.
     * @param context     the application context.
     * @return true if the token or the device info is changed, otherwise false.
     */
    private boolean isTokenChanged(String newToken, AppPreferences preferences, Context context) {
        String lastToken = preferences.getString("registration_id", null);

        if (!TextUtils.equals(lastToken, newToken)) {
            // Dropping the stored token means a failed post still counts as changed next time.
            preferences.edit().remove("registration_id").apply();
            return true;
        }

        // A change in model, OS version or app version also triggers a new post, even with the
        // same token.
        if (!TextUtils.equals(preferences.getString("device_name", null), RequestHeaders.getDeviceModel())) {
            return true;
        }

        if (!TextUtils.equals(preferences.getString("os_version", null), RequestHeaders.getOsVersion())) {
            return true;
        }

        return !TextUtils.equals(preferences.getString("uqapp_version", null), RequestHeaders.getAppVersionName
                (context));
    }

    /**
     * @param token       the new token.
     * @param preferences the application shared preferences.
     * @param context     the application context.
     */
    private void saveTokenState(String token, AppPreferences preferences, Context context) {
        // All four values are written together so the next comparison matches what was last
        // posted.
        preferences.edit()
                .putString("registration_id", token)
                .putString("device_name", RequestHeaders.getDeviceModel())
                .putString("os_version", RequestHeaders.getOsVersion())
                .putString("uqapp_version", RequestHeaders.getAppVersionName(context))
                .apply();
    }

    /**
     * Processes the token on a background thread.
     *
     * @param jobParameters job parameters.
     * @return true, as the work continues on the background thread.
     */
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // The token fetch blocks, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                processToken(jobParameters);
            }
        }).start();
        return true;
    }

    /**
     * @param jobParameters job parameters.
     * @return false, the job is not rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        jobFinished(jobParameters, false);
        return false;
    }
}
