/*
 * Plays a local-server URL through PlayerEngine on Robolectric's shadow media player and checks
 * its state after prepare, after two seconds of playback, after pause and after a seek. The shadow
 * player only knows media registered with addMediaInfo, so the URL gets its info before the engine
 * sets its data source. Clock time moves only by idling the main looper.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.TestServer;

/** The engine plays a URL: prepared, playing, paused, resumed and moved by a seek. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerEngineTest {

    @Test
    public void urlPlaysPausesAndSeeks() throws Exception {
        String url = TestServer.start() + "/files/audio/100101.wav";
        // MediaInfo takes a 120,000 ms duration and a 0 ms preparation delay, so prepare completes
        // on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120_000, 0));
        PlayerEngine engine = new PlayerEngine(RuntimeEnvironment.getApplication());
        engine.setDataSource(url, true);
        // The listener is set before prepare, so play runs as soon as preparation completes.
        engine.setOnPrepared(engine::play);
        engine.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.isPlaying());
        assertEquals(120_000, engine.getDuration());

        // idleFor advances the looper clock by two seconds, so the shadow position reaches at
        // least 2,000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(engine.getPosition() >= 2_000);
        engine.pause();
        assertFalse(engine.isPlaying());
        // The true flag resumes playback after the seek, as the isPlaying check shows, even from
        // the paused state.
        engine.seekTo(60_000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.isPlaying());
        assertEquals(60_000, engine.getPosition());
    }
}
