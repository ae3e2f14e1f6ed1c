/*
 * Tests set-as-wallpaper from the grid and the photo screen. The first attempt asks for storage
 * permission with request code 2, or shows a rationale dialog first when the platform says to.
 * Once permission is granted, the photo is copied into a folder under Pictures, with numbered
 * names so earlier copies are kept. The copy is inserted into the media store, and an
 * ACTION_ATTACH_DATA chooser is started on its row. When activities are checked and the chooser
 * cannot start, the wallpaper is set directly, and a single toast follows the change broadcast.
 */
package com.mivorio.dev649829.app751010;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The same array serves as the permission that is granted and as the list passed to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private File wallpaperDir;
    private String[] photos;

    /**
     * Stands in for the device's media store, which takes an insert that names _data (Robolectric's
     * own refuses it): it keeps rows by _data.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * A row's id is its list position plus one, so the first insert gets id 1.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Only selectionArgs[0] is read, as the _data path, and the selection text is ignored.
            // An unknown path gives indexOf -1, so id 0 and an empty cursor. A repeated path
            // resolves to its first insert.
            int id = paths.indexOf(selectionArgs[0]) + 1;
            if (id > 0) {
                cursor.addRow(new Object[] {id});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // For distinct paths, the returned id matches the one the query gives back, e.g. the
            // second insert returns .../2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Screens.holdLoaders();
        // The authority "media" is the media store's, so
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI reaches this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Copies are expected in this folder, named wallpaper.jpg and then wallpaper1.jpg.
        wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sub Zero Wallpaper");
        photos = app.getResources().getStringArray(R.array.Gallery130138_photo_files);
    }

    @Test
    public void gridLongPressSetsPhotoNAsWallpaper() throws Exception {
        Gallery130138 grid = (Gallery130138) Screens.startLauncher().get();
        Screens.runLoaders();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);

        // Without permission, the long-press only asks for it, with code 2.
        Screens.longPressAndChoose(recycler.getChildAt(1), R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(2, request.requestCode);

        // When a rationale is due, the long-press shows a dialog instead of asking again, so the
        // last request stays the same object. Clicking the positive button and idling the main
        // looper then issues a fresh request, also with code 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Screens.longPressAndChoose(recycler.getChildAt(2), R.string.photo_context_menu_wallpaper);
        assertSame(request, shadowOf(grid).getLastRequestedPermission());
        ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(grid).getLastRequestedPermission());
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        // The grant result sets the most recently chosen photo, child 2, so its copy is the first,
        // wallpaper.jpg.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertAttachDataChooser(grid, "wallpaper.jpg", photos[2]);

        Screens.longPressAndChoose(recycler.getChildAt(0), R.string.photo_context_menu_wallpaper);
        // With permission already granted, a second choice copies at once and takes the next free
        // name.
        assertAttachDataChooser(grid, "wallpaper1.jpg", photos[0]);

        // From here, the chooser cannot resolve, so the photo is set through WallpaperManager
        // instead.
        shadowOf(app).checkActivities(true);
        Screens.longPressAndChoose(recycler.getChildAt(1), R.string.photo_context_menu_wallpaper);
        assertWallpaperSetOnce(photos[1]);
    }

    @Test
    public void photoScreenMenuItemAndLongPressSetTheCurrentPage() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery130138_Content photoScreen = Screens.tapThumbnail(2).get();

        // The screen was opened on photo 2, so the menu item copies photos[2].
        shadowOf(photoScreen).clickMenuItem(R.id.set_as_wallpaper);
        assertAttachDataChooser(photoScreen, "wallpaper.jpg", photos[2]);

        photoScreen.viewPager.setCurrentItem(1);
        Screens.runLoaders();
        shadowOf(app).checkActivities(true);
        View photo = Screens.page(photoScreen, 1).findViewById(R.id.photo);
        Screens.longPressAndChoose(photo, R.string.photo_context_menu_wallpaper);
        // The direct path still makes the numbered copy before setting the wallpaper.
        assertTrue(new File(wallpaperDir, "wallpaper1.jpg").exists());
        assertWallpaperSetOnce(photos[1]);
    }

    @Test
    public void deniedOrEmptyPermissionResultSetsNothing() throws Exception {
        Gallery130138 grid = (Gallery130138) Screens.startLauncher().get();
        // Built without extras, this screen must still ignore the permission results below.
        Gallery130138_Content photoScreen = Robolectric.buildActivity(Gallery130138_Content.class).setup().get();
        for (Activity screen : new Activity[] {grid, photoScreen}) {
            // A denial and an empty result, the kind delivered when the request is cancelled, must
            // both start nothing.
            screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
            screen.onRequestPermissionsResult(2, new String[0], new int[0]);
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // The folder may be absent or empty, but must hold no copy.
        assertFalse(wallpaperDir.exists() && wallpaperDir.list().length > 0);
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    private void assertAttachDataChooser(Activity screen, String copyName, String photo) throws IOException {
        Intent attach = Screens.chosenIntent(screen, R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Both grant flags must be set, and any other flags on the intent are masked out.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);

        File copy = new File(wallpaperDir, copyName);
        assertArrayEquals(Screens.asset(photo), Files.readAllBytes(copy.toPath()));
        // The trailing space in the selection is harmless here, because the provider reads only
        // selectionArgs.
        Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=? ", new String[] {copy.getAbsolutePath()}, null);
        assertTrue(row.moveToFirst());
        // The intent must point at the media row for the copy, not at the file or the asset.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)), attach.getData());
        row.close();
    }

    private void assertWallpaperSetOnce(String photo) throws IOException {
        // sameAs compares the set bitmap pixel by pixel with the decoded asset.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(Screens.assetBitmap(photo)));
        // Two change broadcasts must still give exactly one toast. Idling the looper delivers both
        // before the count is read.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
