/*
 * Stand-in for the interstitial ad network, which is not rebuilt here: it never has an ad loaded
 * or ready, loads none and shows from no activity, so showThen runs its action at once.
 */
package com.mivorio.dev649829.app751010;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

    /** The content launch waits for the ad to pause the screen it covers. */
    @Override
    protected int getAdState() {
        return AdState.ON_PAUSE;
    }

    @Override
    protected boolean canShowFrom(Activity activity) {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
