/*
 * Opens the photo screen the way a user does, by tapping a grid thumbnail. It checks the pages
 * against the resource arrays, then the Up route back to the grid and the captions menu item.
 * Loaders are held per test and run explicitly after each page change, so each photo is decoded
 * before its page is inspected.
 */
package com.mivorio.dev649829.app751010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives decoded bitmaps real pixels, which the sameAs checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {

    @Before
    public void setUp() {
        Screens.holdLoaders();
    }

    @Test
    public void tapOpensThePhotoPagesThroughThemAndGoesUpToTheGrid() throws Exception {
        Gallery130138_Content photoScreen = Screens.tapThumbnail(1).get();

        assertEquals(1, photoScreen.viewPager.getCurrentItem());
        assertEquals(photoScreen.getString(R.string.Gallery130138_activity_title), photoScreen.getSupportActionBar().getTitle());
        String[] photos = photoScreen.getResources().getStringArray(R.array.Gallery130138_photo_files);
        String[] titles = photoScreen.getResources().getStringArray(R.array.Gallery130138_photo_titles);
        String[] captions = photoScreen.getResources().getStringArray(R.array.Gallery130138_photo_captions);
        // Each setCurrentItem makes sure the pager has built that page, and runLoaders then fills
        // its photo.
        for (int page = photos.length - 1; page >= 0; page--) {
            photoScreen.viewPager.setCurrentItem(page);
            Screens.runLoaders();
            View view = Screens.page(photoScreen, page);
            assertEquals(titles[page], ((TextView) view.findViewById(R.id.title)).getText().toString());
            assertEquals(captions[page], ((TextView) view.findViewById(R.id.caption)).getText().toString());
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) view.findViewById(R.id.photo)).getDrawable();
            assertTrue("page " + page, shown.getBitmap().sameAs(Screens.assetBitmap(photos[page])));
        }

        assertTrue((photoScreen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home goes up by starting the grid with CLEAR_TOP, as the next started activity shows.
        shadowOf(photoScreen).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(photoScreen).getNextStartedActivity();
        assertEquals(Gallery130138.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsAndTheChoiceSurvivesRecreation() throws Exception {
        ActivityController<Gallery130138_Content> controller = Screens.tapThumbnail(0);
        Gallery130138_Content photoScreen = controller.get();

        shadowOf(photoScreen).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, caption(photoScreen, 0).getVisibility());
        // Only the current page fades; its neighbour, built but off screen, changes without an
        // animation.
        assertTrue(caption(photoScreen, 0).getAnimation() instanceof AlphaAnimation);
        assertEquals(View.GONE, caption(photoScreen, 1).getVisibility());
        assertNull(caption(photoScreen, 1).getAnimation());

        shadowOf(photoScreen).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(photoScreen, 0).getVisibility());
        assertEquals(View.VISIBLE, caption(photoScreen, 1).getVisibility());

        // A third tap leaves captions hidden going into the recreation.
        shadowOf(photoScreen).clickMenuItem(R.id.captions);
        photoScreen = controller.recreate().get();
        // Idling lets the recreated pager attach its pages before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, caption(photoScreen, 0).getVisibility());
        photoScreen.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that a page first shown after the recreation also starts with its caption hidden.
        assertEquals(View.GONE, caption(photoScreen, 2).getVisibility());
    }

    private static View caption(Gallery130138_Content photoScreen, int position) {
        return Screens.page(photoScreen, position).findViewById(R.id.caption);
    }
}
