/*
 * Maps a deep-link URI's host to one of four reload actions and sends that action as a local
 * broadcast. A host that matches none of them sends nothing.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeepLinkBroadcaster {

    public static void openDeepLink(@NonNull Uri uri, @NonNull Context context) {
        String intentAction = null;
        // Only the host is compared, here "orderhistory" parsed from the literal, so the scheme
        // and path of the incoming URI do not matter.
        if (uri.getHost().equals(Uri.parse("exampleapp://orderhistory").getHost())) {
            intentAction = "action_transition_with_reload_order_history";
        } else if (uri.getHost().equals(Uri.parse("exampleapp://story").getHost())) {
            intentAction = "action_transition_with_reload_story";
        } else if (uri.getHost().equals(Uri.parse("exampleapp://message").getHost())) {
            intentAction = "action_transition_with_reload_message";
        } else if (uri.getHost().equals(Uri.parse("exampleapp://chirashi").getHost())) {
            intentAction = "action_transition_with_reload_chirashi";
        }
        if (intentAction == null) {
            return;
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent msgIntent = new Intent(intentAction);
        localBroadcastManager.sendBroadcast(msgIntent);
    }

}
