/*
 * Stand-in for the banner ad network, which is not rebuilt here: it loads no ads and leaves each
 * ad area empty and hidden.
 */
package com.mivorio.dev649829.app751010;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdLoader {

    public static void loadAds(Activity activity, LinearLayout adLayout) {
        hide(adLayout);
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        hide(adLayout);
    }

    public static void refresh() {
    }

    private static void hide(LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
