// Stand-in for Google Analytics' GoogleAnalytics: the served play-services-analytics holds no
// implementation, and the service is only measurement, so its Trackers record the hits they are
// sent (Tracker.sentHits) instead of uploading them. Only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
