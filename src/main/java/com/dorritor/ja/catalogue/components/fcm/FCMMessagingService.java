package com.dorritor.ja.catalogue.components.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorritor.ja.catalogue.components.common.AppLog;

import java.util.Map;

public class FCMMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.logVerbose("FCMMessagingService", "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();

        // Messages with no data payload are ignored, so notification-only messages do not reach
        // the job.
        if (data.size() == 0) {
            return;
        }

        FCMMessagingJobService.scheduleJob(getApplicationContext(), data);
    }

}
