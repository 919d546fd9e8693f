/*
 * Plays an episode through the player screen and checks that one rating dialog appears, and that
 * none replaces it after a pause and resume. Robolectric records started-service intents but runs
 * no service, so the services helper hands them to one lazily created MusicPlayerService. The
 * helper then compares PlayManager's playing state with the expected value, and the test polls it
 * through await and waitFor.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.await;
import static server.Screens.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import app.util.IntentHelper;
import android.os.SystemClock;
import java.time.Duration;
import java.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.service.MusicPlayerService;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity;
import server.Screens;

/** The rating prompt: playback in the player asks once; a later start that day does not. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    /**
     * Created on the first started-service intent and reused after that, so every intent reaches
     * the same service instance.
     */
    private ServiceController<MusicPlayerService> service;

    /** Hands the started-service intents to the media service, as Android would. */
    private boolean services(boolean playing) {
        Intent intent;
        // Drains all pending started-service intents; getNextStartedService returns null once none
        // are left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(MusicPlayerService.class).create();
            service.withIntent(intent).startCommand(0, 0);
        }
        return PlayManager.getInstance().isPlaying() == playing;
    }

    @Test
    public void playbackAsksForARatingOnce() throws Exception {
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-16T12:00:00Z").toEpochMilli()); // the sandbox clock starts on 1 Jan 1970
        MediaItem item = Screens.episode("r1", 600_000);
        PlayerActivity player = Screens.open(PlayerActivity.class, f -> IntentHelper.playMedia(f.requireContext(), item));
        // await repeats until playback has started, then takes the latest alert dialog, which must
        // be the rating prompt.
        AlertDialog rate = await(() -> services(true) ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals(player.getString(R.string.rate_title), shadowOf(rate).getTitle().toString());

        // The play button toggles: the first click pauses and the second resumes, each confirmed
        // through the service.
        player.findViewById(R.id.ic_play).performClick();
        waitFor(() -> services(false));
        player.findViewById(R.id.ic_play).performClick();
        waitFor(() -> services(true));
        // Twenty seconds of looper time let any delayed prompt be posted; assertSame then proves
        // the latest dialog is still the first one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }
}
