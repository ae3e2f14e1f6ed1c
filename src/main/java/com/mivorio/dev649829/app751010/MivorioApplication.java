/*
 * Exposes the running Application through a static field, which stays null until onCreate has run.
 */
package com.mivorio.dev649829.app751010;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
