/*
 * Handles the coupons host by saving the URI's type query parameter in a static field before the
 * base transition runs. It can also rebroadcast a URI inside the app. popLastTypeParameterValue
 * hands out the saved value once and then clears it.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CouponSchemeHandler extends UrlSchemeHandler implements UriBroadcaster {
    private static String sLastTypeParameterValue = null;

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public CouponSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://coupons";
        Uri uri = Uri.parse(urlString);
        return uri.getHost();
    }

    @Override
    public void transition(@NonNull Uri uri) {
        // Overwrites any earlier value, and sets it to null when the URI has no type parameter.
        sLastTypeParameterValue = uri.getQueryParameter("type");
        super.transition(uri);
    }

    @Override
    public void broadcast(Uri uri) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Sent through LocalBroadcastManager, so only receivers in this app that listen for this
        // action get the URI under "ARG_TRANSITION_URI".
        Intent intent = new Intent("ACTION_TRANSITION_WITH_SCHEME");
        intent.putExtra("ARG_TRANSITION_URI", uri);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        return;
    }

    public static String popLastTypeParameterValue() {
        // Read-and-clear: after coupons?type=x, the first call returns "x" and the next returns
        // null.
        String ret = sLastTypeParameterValue;
        sLastTypeParameterValue = null;
        return ret;
    }

}
