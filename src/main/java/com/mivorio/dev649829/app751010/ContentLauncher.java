/*
 * Defers starting a content screen until the shared interstitial helper lets the action run.
 */
package com.mivorio.dev649829.app751010;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a content screen through the app's interstitial step.
 */
public class ContentLauncher {

    /**
     * One helper shared by every launch in the process.
     */
    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    public static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
