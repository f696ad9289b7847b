/*
 * Shows short toasts through an application context stored once by init.
 */
package com.example.wsq.library.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void onToast(String msg) {
        // Before init, messages are dropped silently.
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
