/*
 * Drives InterstitialHelperBase through a fake subclass whose ad state and loaded flag are fixed
 * per case. Each action records its name in ran, so the tests can check how often and in what
 * order actions run. The last test calls the audio receiver directly, after resetting the base's
 * static pause fields.
 */
package com.mivorio.dev649829.app751010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> ran = new ArrayList<>();

    @Test
    public void actionRunsOnceAtThePointTheAdStateSelects() {
        Helper immediate = new Helper(AdState.IMMEDIATE, true);
        immediate.showThen(action("immediate"));
        assertEquals(1, ran.size());

        Helper afterShow = new Helper(AdState.AFTER_SHOW, true);
        afterShow.showThen(action("after show"));
        afterShow.onActivityPause();
        afterShow.onActivityStop();
        // Once pause and stop have both passed, the after-show action has run exactly once.
        assertEquals(2, ran.size());

        Helper onPause = new Helper(AdState.ON_PAUSE, true);
        onPause.showThen(action("on pause"));
        onPause.onActivityStop();
        // Stop alone leaves the on-pause action waiting, so the count is still 2.
        assertEquals(2, ran.size());
        onPause.onActivityPause();
        // The second pause must not run it again; the final list holds it only once.
        onPause.onActivityPause();

        Helper onStop = new Helper(AdState.ON_PAUSE_OR_STOP, true);
        onStop.showThen(action("on stop"));
        // Three entries means the double pause added one, and the pause-or-stop action has not run
        // at showThen.
        assertEquals(3, ran.size());
        onStop.onActivityStop();
        // Stop runs it, and the later pause adds nothing, giving four entries in all.
        onStop.onActivityPause();

        assertEquals("[immediate, after show, on pause, on stop]", ran.toString());
    }

    @Test
    public void withoutALoadedAdTheActionRunsAtOnce() {
        Helper helper = new Helper(AdState.ON_PAUSE_OR_STOP, false);
        // False means no ad will show and the action has already run. The later pause does not run
        // it again.
        assertFalse(helper.showThen(action("launch")));
        helper.onActivityPause();
        assertEquals("[launch]", ran.toString());
    }

    @Test
    public void newShowThenReplacesAnActionThatHasNotRun() {
        Helper helper = new Helper(AdState.ON_PAUSE, true);
        helper.showThen(action("first"));
        helper.showThen(action("second"));
        helper.onActivityPause();
        assertEquals("[second]", ran.toString());
    }

    @Test
    public void pausedBroadcastRecordsTheItemOncePerWait() {
        AudioItem first = new AudioItem();
        AudioItem second = new AudioItem();
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Reset because these static fields keep whatever an earlier test left in them.
        InterstitialHelperBase.pausedAudioItem = null;
        InterstitialHelperBase.waitingForPause = false;

        receiver.onReceive(RuntimeEnvironment.getApplication(), paused(first));
        // Not waiting, so a Paused broadcast records nothing.
        assertNull(InterstitialHelperBase.pausedAudioItem);

        InterstitialHelperBase.waitingForPause = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused(first));
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused(second));
        assertSame(first, InterstitialHelperBase.pausedAudioItem);
        // The first broadcast records its item and ends the wait, so the second one is ignored.
        assertFalse(InterstitialHelperBase.waitingForPause);
    }

    /** The player's Paused broadcast; its action and extra names stay hidden in the receiver. */
    private static Intent paused(final AudioItem item) {
        // Every extra name gets the same answer, so the test needs none of the receiver's keys.
        // The item is handed back directly, not parceled, which lets assertSame hold.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return AudioService.PlaybackState.Paused.name();
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    private Runnable action(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    /**
     * isReady and isLoaded share one flag. canShowFrom always allows and loadAd does nothing, so
     * no real ad is involved.
     */
    private static final class Helper extends InterstitialHelperBase {
        private final int adState;
        private final boolean loaded;

        Helper(int adState, boolean loaded) {
            this.adState = adState;
            this.loaded = loaded;
        }

        @Override
        protected int getAdState() {
            return adState;
        }

        @Override
        protected boolean canShowFrom(Activity activity) {
            return true;
        }

        @Override
        protected boolean isReady() {
            return loaded;
        }

        @Override
        protected boolean isLoaded() {
            return loaded;
        }

        @Override
        protected void loadAd() {
        }
    }
}
