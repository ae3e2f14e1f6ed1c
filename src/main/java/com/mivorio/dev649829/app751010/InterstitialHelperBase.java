/*
 * Base for interstitial-ad helpers. A caller hands showThen an action, and the ad state reported
 * by the subclass decides when that action runs: immediately, right after the call, or when the
 * hosting activity pauses or stops. Once run, the action is cleared, so each stored action runs at
 * most once. Static fields hold state shared with AudioServiceReceiver, which records the paused
 * audio item while waitingForPause is set.
 */
package com.mivorio.dev649829.app751010;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    boolean enabled = true;

    private Runnable pendingAction;

    static Context appContext;

    static boolean waitingForPause;
    static AudioServiceReceiver audioReceiver;
    static AudioItem pausedAudioItem;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getAdState();
    protected abstract boolean canShowFrom(Activity activity);

    /**
     * Stores the action and returns isLoaded(). For IMMEDIATE the action runs first. When no ad is
     * loaded, or the state is AFTER_SHOW, it runs now. Otherwise it waits, e.g. with ON_PAUSE and
     * a loaded ad it runs in onActivityPause.
     */
    public final boolean showThen(Runnable pendingAction)
    {
        this.pendingAction = pendingAction;
        if (getAdState() == AdState.IMMEDIATE) {
            runPendingAction();
            AdLoader.refresh();
        }
        boolean result = isLoaded();
        if (!result || getAdState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.refresh();
        }
        return result;
    }

    protected abstract boolean isReady();
    protected abstract boolean isLoaded();

    protected abstract void loadAd();

    protected void onDismissed() {

    }

    /**
     * Only ON_PAUSE_OR_STOP runs the action here; the loader is refreshed either way.
     */
    protected final void onActivityStop()
    {
        int adState = getAdState();
        if (adState == AdState.ON_PAUSE_OR_STOP) {
            runPendingAction();
        }
        AdLoader.refresh();
    }

    protected final void onActivityPause()
    {
        int adState = getAdState();
        // Runs the action for both pause-based states, so ON_PAUSE_OR_STOP fires at whichever of
        // pause or stop comes first.
        if (adState == AdState.ON_PAUSE || adState == AdState.ON_PAUSE_OR_STOP) {
            runPendingAction();
        }
        AdLoader.refresh();
    }

    /**
     * Records the item only on a Paused state while waitingForPause is set, then clears the flag
     * so later pauses are ignored. The state extra must name a PlaybackState constant, or valueOf
     * throws.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String stateStr = intent.getStringExtra("");
                    AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateStr);
                    switch (state) {
                        case Paused:
                            if (waitingForPause) {
                                pausedAudioItem = intent.getParcelableExtra("");
                                waitingForPause = false;
                            }
                            break;
                        default:
                            //Do nothing :)
                            break;
                    }
                }
            }
        }
    }
}
