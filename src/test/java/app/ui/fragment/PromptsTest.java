/*
 * Checks the one-time prompts of the player and home screens, whose display depends on flags the
 * app stores between visits. The player test opens the player four times within one test so the
 * stored visit state builds up. It expects the guide text only on the second visit and the
 * fragment tagged "tag" only on the third. The home test follows the notification prompt's
 * continue button to the app's notification settings, then reopens home and finds no prompt.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import androidx.fragment.app.DialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.HomeActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity;
import server.Screens;

/** The prompts from their callers, each shown once as the stored flags decide. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    @Test
    public void playerShowsTheGuideOnTheSecondVisitAndTheBatteryPromptOnTheThird() {
        for (int visit = 1; visit <= 4; visit++) {
            // Screens.open starts the player through PlayerActivity.start from a fragment's
            // context and returns the opened activity.
            PlayerActivity player = Screens.open(PlayerActivity.class, f -> PlayerActivity.start(f.requireContext()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(visit == 2, Screens.texts(player).contains(player.getString(R.string.guide_play_collection)));
            // The battery prompt is the fragment found under the tag "tag".
            assertEquals(visit == 3, player.getSupportFragmentManager().findFragmentByTag("tag") != null);
        }
    }

    @Test
    public void homeAsksForNotificationsOnceAndItsContinueOpensTheAppsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("notification_tag");
        prompt.getDialog().findViewById(R.id.dialog_notify_setting_continue).performClick();
        // The settings page is started from the application context, so it is read from the
        // application's shadow.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, page.getAction());
        // Without a channel id the page covers all of the app's notifications, not one channel.
        assertFalse(page.hasExtra(Settings.EXTRA_CHANNEL_ID));

        // A second home screen sees the flag stored by the first and shows no prompt.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("notification_tag"));
    }
}
