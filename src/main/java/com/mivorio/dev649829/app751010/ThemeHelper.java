/*
 * Resolves a theme resource id from the manifest, preferring an activity's own entry and falling
 * back to the application's.
 */
package com.mivorio.dev649829.app751010;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class ThemeHelper {
    /**
     * The resource id of the theme that the context uses: an activity's own theme, else the
     * application's.
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // getThemeResource itself falls back to the application theme when the activity
                // names none. A lookup failure falls through to that same value below.
                return context.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return context.getApplicationInfo().theme;
    }
}
