/*
 * Reports whether the device has an active network that is connected, by asking the system
 * connectivity service.
 */
package com.obrilia.waterfallframes.Final;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionHelper {
    private Context context;

    public ConnectionHelper(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, and the short-circuit makes that count as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
