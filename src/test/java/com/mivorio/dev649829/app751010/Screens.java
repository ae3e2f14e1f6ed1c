/*
 * Test harness shared by the screen tests. It starts activities from real intents: the launcher
 * from the manifest, later screens from whatever a screen asked to start. Navigation is thus
 * tested as the app wires it. Image loading goes through a paused executor: tasks queue until
 * runLoaders, which also drains the main looper so their results reach the views. Helpers for
 * choosers, context menus and asset bytes let tests compare a screen's actions with the app's
 * files.
 */
package com.mivorio.dev649829.app751010;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the app's screens as Android does, and runs the image loaders that they start.
 */
final class Screens {

    /**
     * The gallery's asset folder, relative to the asset root.
     */
    static final String FOLDER = "Gallery130138/gallery_751010_649829_130138/";

    /**
     * Replaced in every holdLoaders call, so no queued task carries over between tests.
     */
    private static PausedExecutorService loaders;

    /**
     * Starts each test with an empty image cache, and routes the image loaders through an executor
     * that runs them on runLoaders().
     */
    static void holdLoaders() {
        // Otherwise the singleton would keep its entries from an earlier test in the same process.
        ReflectionHelpers.setStaticField(AdHelper.class, "instance", null);
        loaders = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loaders);
    }

    static void runLoaders() {
        loaders.runAll();
        // This must follow runAll: each finished task posts its result step to the main looper,
        // and idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names. */
    static ActivityController<? extends Activity> startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(launcher, launchIntent).setup();
    }

    /** Starts the activity that an app screen asked for, with the intent it gave. */
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the recorded queue, so a second call sees
        // the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent());
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Starts the grid through the launcher, taps thumbnail N and starts the screen it asks for. */
    static ActivityController<Gallery130138_Content> tapThumbnail(int index) throws ClassNotFoundException {
        Activity grid = startLauncher().get();
        // The loaders run before the tap, so the thumbnails are decoded first.
        runLoaders();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(index).performClick();
        ActivityController<Gallery130138_Content> photoScreen = startNext(grid, Gallery130138_Content.class);
        // Runs the loaders that the photo screen's first pages started.
        runLoaders();
        return photoScreen;
    }

    /** The view of the photo screen's live page at that position. */
    static View page(Gallery130138_Content photoScreen, int position) {
        return photoScreen.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /** The intent that the chooser the screen started last offers, after checking its title. */
    static Intent chosenIntent(Activity screen, int titleResId) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())
                || !screen.getString(titleResId).equals(chooser.getStringExtra(Intent.EXTRA_TITLE))) {
            throw new AssertionError("started " + chooser);
        }
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Long-presses the view and picks the context menu's item with that title, as a user does. */
    static void longPressAndChoose(View view, int titleResId) {
        // False means no listener handled the long press, so no menu opened.
        if (!view.performLongClick()) {
            throw new AssertionError("no context menu");
        }
        // The context menu is read as the latest AlertDialog. Items are matched by their text,
        // since the dialog lists titles, not ids.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        String title = view.getContext().getString(titleResId);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until -1 marks the end. The stream is closed even when a
            // read fails.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The bytes of a file in the gallery's asset folder. */
    static byte[] asset(String file) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + file));
    }

    static Bitmap assetBitmap(String file) throws IOException {
        byte[] bytes = asset(file);
        // Decoded with default options, as ImageLoadTask does, so sameAs compares like with like.
        // The result is null where the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
