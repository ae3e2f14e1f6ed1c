package com.mivorio.dev649829.app751010;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app's screens as Android does, and runs the image loaders that they start.
 */
final class Screens {

    private static PausedExecutorService loaders;

    /** Routes the image loaders through an executor that runs them on runLoaders(). */
    static void holdLoaders() {
        loaders = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loaders);
    }

    static void runLoaders() {
        loaders.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names. */
    static ActivityController<? extends Activity> startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launchIntent).setup();
    }

    /** Starts the activity that an app screen asked for, with the intent it gave. */
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent());
        }
        return Robolectric.buildActivity(expected, next).setup();
    }
}
