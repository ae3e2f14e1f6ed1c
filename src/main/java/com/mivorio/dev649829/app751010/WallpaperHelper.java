/*
 * Fixed switches that turn off the chooser and fallback paths, plus the fallback itself.
 */
package com.mivorio.dev649829.app751010;

import android.app.Activity;
import android.content.Intent;

/**
 * This build's wallpaper settings.
 */
public class WallpaperHelper {

    /** Whether the ATTACH_DATA chooser is used below Android 2.3 too; this build does not. */
    public static boolean useChooser() {
        return false;
    }

    /** Whether a fallback is offered when no app accepts ATTACH_DATA; this build offers none. */
    public static boolean hasFallback() {
        return false;
    }

    /** The fallback: the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException on a device where nothing handles
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
