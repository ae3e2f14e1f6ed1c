package android.app.wallpaper;

/**
 * A host workaround, not part of the app: Robolectric 4.18.1's WallpaperManager shadow names this
 * Android 16 type in its method signatures, so WallpaperManager cannot load on SDK 35, whose
 * android-all lacks it. An empty class of that name on the test class path lets the shadow load;
 * nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
