package com.mivorio.dev649829.app751010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    private static final String SUBLINK = "details?id=com.mivorio.dev649829.app751010";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gridMenuItemViewsTheStorePage() throws Exception {
        Screens.holdLoaders();
        Activity grid = Screens.startLauncher().get();
        // A MenuBuilder is filled directly through onCreateOptionsMenu, so the item can be found
        // and selected without an action bar.
        Menu menu = new MenuBuilder(grid);
        grid.onCreateOptionsMenu(menu);
        MenuItem store = menu.findItem(R.id.store);
        assertEquals(app.getString(R.string.options_menu_store), store.getTitle().toString());

        grid.onOptionsItemSelected(store);
        // getNextStartedActivity removes the intent it returns, so each start is checked only
        // once.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://" + SUBLINK), view.getData());
    }

    @Test
    public void withoutAStoreAppTheWebPageIsViewedAndWithoutEitherAToastShows() {
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/" + SUBLINK;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only this web intent resolves, so the fallback is the one start recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        new Market227876().runIntent(app);
        assertEquals(Uri.parse(web), shadowOf(app).getNextStartedActivity().getData());

        // Neither link resolves, so no activity is recorded and the failure shows as a toast.
        MarketUtils.openMarketLink(app, "market://details?id=x", "http://example.invalid/x");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageNameIsTheIdValueOrEmpty() {
        // The value of id is taken wherever id appears among the parameters. A key such as bid
        // does not count, and a missing id gives an empty string, not null.
        assertEquals("com.example.app", MarketUtils.extractPackageName("details?id=com.example.app"));
        assertEquals("com.example.app", MarketUtils.extractPackageName("details?hl=en&id=com.example.app"));
        assertEquals("", MarketUtils.extractPackageName("developer?pub=Example"));
        assertEquals("", MarketUtils.extractPackageName("details?bid=com.example.app"));
    }
}
