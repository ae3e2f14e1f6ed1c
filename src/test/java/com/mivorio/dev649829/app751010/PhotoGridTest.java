/*
 * Starts the real launcher screen and checks its thumbnail grid against the app's own resources
 * and assets. It expects one laid-out child per index file, each showing the same pixels as a
 * direct decode, in columns derived from the display size. The second test drives AdHelper and
 * ImageLoadTask by hand with held loaders, to check recycled views and cache hits.
 */
package com.mivorio.dev649829.app751010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives decoded bitmaps real pixels, which the sameAs checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGridTest {

    @Before
    public void setUp() {
        Screens.holdLoaders();
    }

    @Test
    public void launcherShowsOneThumbnailPerEntryInTheWorkedOutColumns() throws Exception {
        Gallery130138 grid = (Gallery130138) Screens.startLauncher().get();
        Screens.runLoaders();

        assertEquals(grid.getString(R.string.Gallery130138_activity_title), grid.getSupportActionBar().getTitle());
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        String[] thumbnails = grid.getResources().getStringArray(R.array.Gallery130138_photo_index_files);
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        assertEquals(thumbnails.length, recycler.getChildCount());

        Display display = grid.getWindowManager().getDefaultDisplay();
        int size = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        // Example: an 854x480 display gives size min(284, 160) = 160 and columns ceil(854 / 160) =
        // 6, so each thumbnail is 854 / 6 = 142 px wide.
        int columns = (int) Math.ceil((double) display.getWidth() / size);
        assertEquals(columns, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertTrue("thumbnail " + i, shown.sameAs(Screens.assetBitmap(thumbnails[i])));
            assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().width);
        }
    }

    @Test
    public void cacheHitReturnsAtOnceAndLoaderLeavesARecycledViewAlone() {
        AdHelper cache = AdHelper.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String path = Screens.FOLDER + "photo_1.jpg";
        view.setTag(path);
        assertNull(cache.getDrawable(path, new ImageLoadTask(view, path)));
        view.setTag(Screens.FOLDER + "photo_2.jpg");
        Screens.runLoaders();
        // The tag moved to another path before the loader ran, so the result is kept out of the
        // view.
        assertNull(view.getDrawable());

        ImageLoadTask unused = new ImageLoadTask(view, path);
        assertNotNull(cache.getDrawable(path, unused));
        // The first loader stored the photo anyway, so this call is a hit and its task is never
        // executed.
        assertEquals(AsyncTask.Status.PENDING, unused.getStatus());
    }
}
