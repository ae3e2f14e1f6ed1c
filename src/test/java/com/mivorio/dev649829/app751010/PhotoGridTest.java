package com.mivorio.dev649829.app751010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGridTest {

    private static final String FOLDER = "Gallery130138/gallery_751010_649829_130138/";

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
        int columns = (int) Math.ceil((double) display.getWidth() / size);
        assertEquals(columns, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertTrue("thumbnail " + i, shown.sameAs(decode(FOLDER + thumbnails[i])));
            assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().width);
        }
    }

    @Test
    public void cacheHitReturnsAtOnceAndMissStartsTheLoader() {
        AdHelper cache = AdHelper.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String path = FOLDER + "photo_1.jpg";
        view.setTag(path);

        assertNull(cache.getDrawable(path, new ImageLoadTask(view, path)));
        Screens.runLoaders();
        BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
        assertNotNull(loaded);

        ImageLoadTask unused = new ImageLoadTask(view, path);
        assertSame(loaded, cache.getDrawable(path, unused));
        assertEquals(android.os.AsyncTask.Status.PENDING, unused.getStatus());
    }

    @Test
    public void loaderLeavesARecycledViewAlone() {
        AdHelper cache = AdHelper.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String path = FOLDER + "photo_2.jpg";
        view.setTag(path);
        cache.getDrawable(path, new ImageLoadTask(view, path));
        view.setTag(FOLDER + "photo_3.jpg");
        Screens.runLoaders();

        assertNull(view.getDrawable());
        assertNotNull(cache.getDrawable(path, new ImageLoadTask(view, path)));
    }

    private static Bitmap decode(String assetPath) throws IOException {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
