/*
 * Loads an image URL into an ImageView with Glide, and skips the load when the activity is null or
 * already finishing.
 */
package com.sm.xchamber.app.tools;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoad {

    public static void setHeader(Activity activity, ImageView view, String url) {
        if (activity == null || activity.isFinishing()) return;
        Glide.with(activity).load(url).into(view);
    }
}
