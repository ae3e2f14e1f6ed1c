/*
 * Starts the launcher with loaders held and then run. It prints one line for the screen and one
 * for each visible grid cell: the cell's layout width and height, which may be negative
 * MATCH_PARENT or WRAP_CONTENT values, the bitmap's size and its centre colour.
 */
package com.mivorio.dev649829.app751010;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric, its host here (README: mvn test -Dtest=Start): starts the
 * launcher activity through the manifest's MAIN/LAUNCHER entry and prints what the photo grid
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Screens.holdLoaders();
        // The cast throws unless the manifest's launcher activity is Gallery130138.
        Gallery130138 grid = (Gallery130138) Screens.startLauncher().get();
        Screens.runLoaders();

        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // The printed photo count comes from this array, not from the recycler. The loop also
        // assumes that child i shows thumbnails[i].
        String[] thumbnails = grid.getResources().getStringArray(R.array.Gallery130138_photo_index_files);
        System.out.println("Started " + grid.getComponentName().getClassName() + ": \"" + grid.getSupportActionBar().getTitle()
                + "\", " + thumbnails.length + " photos in " + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount() + " columns");
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // The cast fails if the thumbnail holds anything other than a BitmapDrawable.
            BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
            // For a 200x150 bitmap, the centre is pixel (100, 75). NATIVE graphics mode gives real
            // pixel data to read here.
            int centre = shown.getBitmap().getPixel(shown.getBitmap().getWidth() / 2, shown.getBitmap().getHeight() / 2);
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 prints as #336699 in six
            // digits.
            System.out.println(String.format("  %d. %s: %dx%d px on screen, image %dx%d, centre #%06X", i + 1, thumbnails[i],
                    thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height,
                    shown.getBitmap().getWidth(), shown.getBitmap().getHeight(), centre & 0xFFFFFF));
        }
    }
}
