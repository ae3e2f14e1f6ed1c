/*
 * Keeps decoded asset images in one process-wide LRU cache that is measured in bytes. A screen
 * asks getDrawable for a path. A hit comes back at once. A miss starts the given ImageLoadTask
 * with this cache, and that task later stores the decoded drawable through put.
 */
package com.mivorio.dev649829.app751010;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The image cache of the photo screens: decoded assets by asset path, kept within an eighth of
 * the app's memory class.
 */
public class AdHelper {

    private static AdHelper instance;

    private final LruCache<String, BitmapDrawable> cache;

    private AdHelper(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The limit is in bytes, to match sizeOf. Example: a memory class of 64 gives 64 * 1024 *
        // 1024 / 8 = 8388608 bytes.
        int maxBytes = activityManager.getMemoryClass() * 1024 * 1024 / 8;
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Each entry weighs its bitmap's bytes. A 1000x800 ARGB_8888 bitmap counts
                // 3,200,000, so two of them fit under the 8388608 limit.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the long-lived cache holds no activity.
            instance = new AdHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting the loader, which puts the
     * decoded asset into this cache.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask loader) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            loader.execute(this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
