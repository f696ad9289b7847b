/*
 * Empties the app's cache directory but keeps the directory itself.
 */
package com.example.wsq.library.utils;

import android.content.Context;

import java.io.File;

public class AppManager {

    public static void clearAllCache(Context context) {
        if (context == null) return;
        File[] files = context.getCacheDir().listFiles();
        if (files != null) for (File f : files) delete(f);
    }

    private static void delete(File f) {
        // Children go first because a directory is deleted only when empty; failed deletions are
        // ignored.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
