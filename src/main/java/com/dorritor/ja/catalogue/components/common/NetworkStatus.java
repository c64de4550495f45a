/*
 * Reports whether the device currently has a usable network connection, given a possibly null
 * Context. It returns false when the context or the connectivity service is missing. On older
 * platform versions it asks whether the active network is connected; on newer ones it checks the
 * active network's transport types.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.Nullable;

public class NetworkStatus {
    public static boolean isNetworkAvailable(@Nullable Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // Below API 29 use NetworkInfo, otherwise NetworkCapabilities.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        } else {
            // Only Wi-Fi, cellular and Ethernet transports count, so an active network with any
            // other transport gives false. A connected network is not checked for internet access.
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            }
        }

        return false;
    }
}
