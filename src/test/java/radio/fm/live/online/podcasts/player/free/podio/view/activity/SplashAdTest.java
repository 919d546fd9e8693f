/*
 * Checks that when the splash ad fails, the splash screen still moves on to the offer screen
 * within ten seconds of simulated time and leaves no splash ad loaded.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import app.util.PreferenceUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;

/** The splash: a failed splash ad is waited for, then skipped well before the 10 s limit. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void aFailedAdIsSkippedAndTheSplashGoesOn() throws Exception {
        System.setProperty("stub.ads.fill", "none");
        PreferenceUtil.putInt2("firt_open_app", 1);
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            // Each round advances the paused looper clock, which SystemClock.uptimeMillis reads,
            // by 100 ms and sleeps 20 ms of real time for background threads; 300 rounds allow 30
            // s, so the 10 s check below is the binding limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(SplashSubActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AdManager.isLoaded("rpp_splash"));
        assertTrue(SystemClock.uptimeMillis() - start < 10000);
    }
}
