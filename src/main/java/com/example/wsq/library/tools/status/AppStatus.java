/*
 * Sets up an Activity's status bar: it can clear the bar's color and switches the bar's icons
 * between dark and light.
 */
package com.example.wsq.library.tools.status;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AppStatus {

    // transparent: clear status-bar background; darkText: dark icons on a light bar
    public static void translucentStatusBar(Activity activity, boolean transparent, boolean darkText) {
        if (activity == null) return;
        Window w = activity.getWindow();
        // The translucent flag is cleared and system-bar drawing is enabled, so the window's own
        // status bar color takes effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (transparent) w.setStatusBarColor(Color.TRANSPARENT);
        // Other system UI flags are kept; only the light-status-bar bit is set or cleared.
        int flags = w.getDecorView().getSystemUiVisibility();
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        w.getDecorView().setSystemUiVisibility(flags);
    }
}
