/*
 * Wraps the AppsFlyer SDK for launch tracking and deep-link checks. initialize runs SDK setup only
 * while a flag on the application object is false, and every call, first or repeated, logs a
 * "/start/" event carrying the stored member id in hashed form.
 */
package com.dorritor.ja.catalogue.core.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.HashUtils;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    public static void startTracking(Activity activity) {
        AppsFlyerLib.getInstance().start(activity);
    }

    public static void initialize(final Application app) {
        if (isInitialized()) {
            logStart(app);
            return;
        }
        // The key comes from cached start data; the flag is set last, so an exception earlier
        // leaves it false and a later call retries setup.
        String devkey = MobileAppModel.getInstance().getCachedStart().get("apps_flyer_key");
        AppsFlyerLib.getInstance().init(devkey, null, app);
        AppsFlyerLib.getInstance().start(app);
        AppsFlyerLib.getInstance().setDebugLog(false);
        logStart(app);
        MainApplication.getInstance().appsFlyerInitialized = true;
    }

    public static void trackEvent(final Application app, String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(app, eventName, eventValue);
    }

    public static boolean isInitialized() {
        return MainApplication.getInstance().appsFlyerInitialized;
    }

    public static boolean isRetargeting(Uri uri) {
        if (uri == null) {
            return false;
        }

        final String isRetargeting = uri.getQueryParameter("is_retargeting");
        // Case-sensitive: "TRUE" or a missing parameter returns false.
        if (!TextUtils.equals("true", isRetargeting)) {
            return false;
        }

        return TextUtils.equals(uri.getHost(), Uri.parse("exampleapp://web").getHost());
    }

    private static void logStart(final Application app) {
        AppPreferences appPreferences = new AppPreferences(app);

        Map<String, Object> eventValueMap = new HashMap<String, Object>();
        long memberId = appPreferences.getLong("member_id", 0L);
        // Zero or negative ids, including the 0 default when none is stored, send an empty string
        // instead of a hash.
        String displayMemberId = memberId > 0 ? HashUtils.sha256(String.valueOf(memberId)) : "";
        eventValueMap.put("member_id", displayMemberId);
        trackEvent(app, "/start/", eventValueMap);
    }
}
