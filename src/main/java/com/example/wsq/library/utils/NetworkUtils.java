/*
 * Reports whether an active network is connected, using a context stored once by init.
 */
package com.example.wsq.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static Context context;

    public static void init(Context c) {
        // Keeping the application context avoids holding an Activity; init must run before
        // isConnected.
        context = c.getApplicationContext();
    }

    public static boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
