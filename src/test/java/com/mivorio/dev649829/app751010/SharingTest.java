/*
 * Tests the two ways a photo leaves the app: the share actions on the grid and the photo screen,
 * and the content provider that a receiving app reads the photo through. The share tests check the
 * chooser that each action opens. The chooser must wrap an ACTION_SEND intent whose stream is the
 * provider URI for the chosen photo. The provider tests query and open such URIs through the
 * application's ContentResolver, once for an asset that exists and once for one that does not.
 */
package com.mivorio.dev649829.app751010;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * Every shared URI is this prefix, then Screens.FOLDER, then the bare photo file name.
     */
    private static final String PROVIDER = "content://com.mivorio.dev649829.app751010.provider.FileAssetProvider/";

    private String[] photos;

    @Before
    public void setUp() {
        Screens.holdLoaders();
        // Grid position n maps to photos[n], which is what the share tests below assert for n = 0
        // and 1.
        photos = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery130138_photo_files);
    }

    @Test
    public void gridLongPressSharesPhotoN() throws Exception {
        Activity grid = Screens.startLauncher().get();
        Screens.runLoaders();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // Each long-press must open a new chooser for its own photo, so a stale intent from the
        // previous pass would fail the check for n = 1.
        for (int n = 0; n < 2; n++) {
            Screens.longPressAndChoose(recycler.getChildAt(n), R.string.photo_context_menu_share);
            assertShareChooser(grid, photos[n]);
        }
    }

    @Test
    public void photoScreenShareItemAndLongPressShareTheCurrentPage() throws Exception {
        // The screen opens on photo 1, so the share item must use the current page rather than the
        // first one.
        Gallery130138_Content photoScreen = Screens.tapThumbnail(1).get();
        shadowOf(photoScreen).clickMenuItem(R.id.share);
        assertShareChooser(photoScreen, photos[1]);

        // The page is switched and the loaders are run before page 0's photo view is read and
        // long-pressed.
        photoScreen.viewPager.setCurrentItem(0);
        Screens.runLoaders();
        View photo = Screens.page(photoScreen, 0).findViewById(R.id.photo);
        Screens.longPressAndChoose(photo, R.string.photo_context_menu_share);
        assertShareChooser(photoScreen, photos[0]);
    }

    @Test
    public void receivingAppReadsTheSharedPhotoThroughTheResolver() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + Screens.FOLDER + photos[2]);
        byte[] asset = Screens.asset(photos[2]);

        // Even with a null projection, the row must carry four columns. _data holds the bare file
        // name rather than a path, and _size equals the asset's byte count.
        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(photos[2], row.getString(row.getColumnIndexOrThrow("_display_name")));
        assertEquals(asset.length, row.getLong(row.getColumnIndexOrThrow("_size")));
        assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
        assertEquals(photos[2], row.getString(row.getColumnIndexOrThrow("_data")));
        row.close();
        assertEquals("image/jpeg", resolver.getType(uri));

        AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
        assertArrayEquals(asset, Screens.read(file.createInputStream()));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertArrayEquals(asset, Screens.read(typed.createInputStream()));
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + Screens.FOLDER + "missing.jpg");

        // An unknown name still yields one row with its display name. The _size column is left out
        // entirely, so getColumnIndex returns -1 rather than the row holding a zero.
        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(-1, row.getColumnIndex("_size"));
        assertEquals("missing.jpg", row.getString(row.getColumnIndexOrThrow("_display_name")));
        row.close();
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            // This line is reached only if the open wrongly succeeds. The message checked below is
            // the unable_to_open_file string formatted with the URI.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }

    /**
     * The screen must have started a chooser titled share_using around an image/jpeg ACTION_SEND
     * whose EXTRA_STREAM equals PROVIDER + FOLDER + photo.
     */
    private static void assertShareChooser(Activity screen, String photo) {
        Intent send = Screens.chosenIntent(screen, R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + Screens.FOLDER + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
