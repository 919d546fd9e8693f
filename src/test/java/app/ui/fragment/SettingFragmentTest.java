package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.waitFor;
import server.Screens;
import server.Screens.Host;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import app.util.PreferenceUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.LoginActivity;
import server.TestServer;

/** The settings tab (issue 18): a switch stored, a report sent to the server, an empty one refused, the user entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static Host settings() {
        Host host = Screens.host(new SettingFragment());
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void wakeLockSwitchIsStored() throws Exception {
        Host host = settings();
        boolean before = PreferenceUtil.getBoolean("wake_lock_playing", true);
        host.findViewById(R.id.setting_wake_lock).performClick();
        assertEquals(!before, PreferenceUtil.getBoolean("wake_lock_playing", before));
    }

    @Test
    public void reportIsSentToTheServer() throws Exception {
        TestServer.start();
        Host host = settings();
        host.findViewById(R.id.setting_report_podcast).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edittext)).setText("  Please add Night Owls  ");
        dialog.findViewById(R.id.submit_button).performClick();
        waitFor(() -> TestServer.uploads().stream().anyMatch(u -> "/v1.1/feedback/inform/rpp".equals(u.get("path"))
                && u.values().stream().anyMatch(v -> v.contains("Please add Night Owls"))));
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void emptyReportIsRefused() throws Exception {
        Host host = settings();
        host.findViewById(R.id.setting_report_podcast).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edittext)).setText("   ");
        dialog.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(TestServer.uploads().stream().anyMatch(u -> "/v1.1/feedback/inform/rpp".equals(u.get("path"))));
    }

    @Test
    public void userEntryOpensSignInWhenSignedOut() throws Exception {
        Host host = settings();
        host.findViewById(R.id.setting_group).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
