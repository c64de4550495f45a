/*
 * Turns push message data into notifications through scheduled jobs. scheduleJob copies the "m",
 * "message" and "t" values into job extras under a job id from nextJobId and asks for a
 * near-immediate run. onStartJob hands the extras to handleJob on a new thread. handleJob drops
 * incomplete messages, and messages whose id matches the last shown id in preferences. It then
 * records the id, sets the unread count and badge, and calls showNotification, which posts the
 * notification and may play a sound. Every path ends with jobFinished(..., false), so no job is
 * rescheduled.
 */
package com.dorritor.ja.catalogue.components.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.AppConfig;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.managers.badge.BadgeManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FCMMessagingJobService extends JobService {
    /**
     * Next job id: the lowest id from the base id on that is not used by a pending job.
     *
     * @param jobScheduler job scheduler for pending job list.
     * @return next job id.
     */
    private static int nextJobId(JobScheduler jobScheduler) {
        // The candidate id starts at AppConfig.writeTimeout and only goes up from there.
        int id = AppConfig.writeTimeout;
        List<JobInfo> jobInfoList = jobScheduler.getAllPendingJobs();

        // With no pending jobs the base id is returned unchanged.
        if (jobInfoList.size() == 0) {
            return id;
        }

        int[] jobIds = new int[jobInfoList.size()];

        for (int i = 0; i < jobInfoList.size(); i++) {
            jobIds[i] = jobInfoList.get(i).getId();
        }

        // Sorting lets the loop walk taken ids in ascending order, matching each against the
        // rising candidate.
        Arrays.sort(jobIds);

        int i;

        // The loop stops at the first sorted id that differs from the candidate. For example, with
        // base B and pending ids [B, B+1, B+3], the candidate becomes B+1, then B+2, then stops at
        // B+3 and returns B+2.
        for (i = 0; i < jobIds.length; ) {
            if (id != jobIds[i]) {
                break;
            }

            id++;
            i++;
        }

        return id;
    }

    /**
     * @param jobParameters job parameters.
     */
    private void handleJob(final JobParameters jobParameters) {
        final AppPreferences preferences = new AppPreferences(getApplicationContext());

        PersistableBundle extras = jobParameters.getExtras();
        // These keys match the ones scheduleJob copies from the message data; each may be null if
        // the message lacked it.
        String messageId = extras.getString("m");
        String message = extras.getString("message");
        String messageBody = extras.getString("t");

        // A missing id or message text ends the job with no notification; a null messageBody is
        // allowed.
        if (TextUtils.isEmpty(messageId) || message == null) {
            jobFinished(jobParameters, false);
            return;
        }

        // skip a message that has already been shown
        if (TextUtils.equals(messageId, preferences.getString("gcm.last_message_id", ""))) {
            jobFinished(jobParameters, false);
            return;
        } else {
            // The id is stored before the notification is shown, so a later job carrying the same
            // id is skipped.
            preferences.edit().putString("gcm.last_message_id", messageId).apply();
            // The unread count is set to 1, not incremented, so several messages still leave it at
            // 1.
            preferences.edit().putInt("unread_message_count", 1).apply();
            BadgeManager.getInstance().setBadge("message", BadgeManager.BadgeType.NEW_MARK, 0);
        }

        // Reached only for a new, complete message.
        showNotification(messageId, message, messageBody);
        jobFinished(jobParameters, false);
    }

    /**
     * Schedules the job.
     *
     * @param context application context.
     * @param data    message data.
     */
    public static void scheduleJob(Context context, Map<String, String> data) {
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE);

        // A distinct id keeps this job from replacing a pending one, since JobScheduler replaces a
        // job scheduled under an existing id.
        int nextJobId = nextJobId(jobScheduler);

        PersistableBundle extras = new PersistableBundle();
        // Absent keys give null here; handleJob rejects a null "m" or "message" later.
        extras.putString("m", data.get("m"));
        extras.putString("message", data.get("message"));
        extras.putString("t", data.get("t"));

        // An override deadline of 1 ms lets the job run almost at once even if the network
        // constraint is not yet met.
        JobInfo jobInfo = new JobInfo.Builder(nextJobId, new ComponentName(context,
                FCMMessagingJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(1)
                .setExtras(extras)
                .build();

        AppLog.logVerbose("FCMMessagingJobService", "execute " + Thread.currentThread() + " " + jobInfo.toString());
        jobScheduler.schedule(jobInfo);
    }

    /**
     * @param messageId   message id.
     * @param message     the message.
     * @param messageBody transition passed to the opened screen.
     */
    private void showNotification(String messageId, String message, String messageBody) {
        AppLog.logWarning("FCMMessagingJobService", "messageId=" + messageId + " message=" + message);
        AppPreferences preferences = new AppPreferences(getApplicationContext());
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context
                .NOTIFICATION_SERVICE);

        // The intent carries the message id and transition to whichever activity handles the app's
        // custom scheme URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("message_id", messageId);
        intent.putExtra("transition", messageBody);
        Uri url = Uri.parse("uniqloapp://");
        intent.setData(url);

        String title = getString(R.string.app_name);

        // The request code from the message id gives each message's notification its own pending
        // intent, so FLAG_UPDATE_CURRENT replaces only the extras of the same message.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), messageId.hashCode(), intent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        // The custom layout shows the logo and message text; the app name is used only as the
        // ticker.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        contentView.setImageViewResource(R.id.image, R.drawable.uniqlo_logo);
        contentView.setTextViewText(R.id.text, message);

        // Only vibration can come from defaults; sound is played separately below, after the
        // notification is posted.
        int defaults = 0;

        if (preferences.getBoolean("settings.push_vibration_enabled", true)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setDefaults(defaults)
                .setSmallIcon(R.drawable.uniqlo_logo)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContent(contentView);

        // From Android O a channel is required, or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(AppConfig.newsChannelId);
        }

        // The message id is the tag and 0 the id, so the same message replaces its own
        // notification while different messages stack.
        notificationManager.notify(messageId, 0, builder.build());

        if (preferences.getBoolean("settings.push_sound_enabled", true)) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);

            // getRingtone can return null, for example when no default notification sound can be
            // loaded.
            if (r != null) {
                r.play();
            }
        }
    }

    /**
     * Handles the job on a background thread.
     *
     * @param jobParameters job parameters.
     * @return true, as the work continues on the background thread.
     */
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // handleJob runs on its own thread so preference and notification work stays off the main
        // thread; returning true keeps the job active until jobFinished is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleJob(jobParameters);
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
        // Stopping finishes the job without asking for a retry.
        jobFinished(jobParameters, false);
        return false;
    }
}
