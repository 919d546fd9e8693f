/*
 * Exercises the settings fragment hosted in a Host activity, plus the home, player, notification
 * and web screens it leads to. Most tests open settings through the settings helper, click a row
 * and check the started intent, a dialog, a toast, a stored preference or an upload recorded by
 * TestServer. The switch tests share flip. It toggles a row, checks the view and the stored
 * preference, then waits for the setting's owner to report the new value. Preferences and
 * singletons can carry state between tests, so the switch tests work from whatever state they
 * find.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.waitFor;
import server.Screens;
import server.Screens.Host;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.provider.Settings;
import android.view.View;
import android.view.ViewOverlay;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;
import java.util.Date;
import org.greenrobot.eventbus.EventBus;
import android.os.Looper;
import android.widget.TextView;
import app.util.PreferenceUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.HomeActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.LoginActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.NotificationSettingActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.WebActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.SettingsItemView;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import server.TestServer;

/** The settings tab: the switches (the wake lock kept by the player), a report sent to the server, an empty one refused, the user entry, notification settings, privacy (a bad certificate refused), share, and a closed tab letting go of login events. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Hosts a new settings fragment and idles the main looper, so work posted during setup has run
     * before any row is clicked.
     */
    private static Host settings() {
        Host host = Screens.host(new SettingFragment());
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void reportIsSentToTheServer() throws Exception {
        // The server is started so the report can be sent; the empty-report test never starts it.
        TestServer.start();
        Host host = settings();
        host.findViewById(R.id.setting_report_podcast).performClick();
        // The report row opens a dialog, taken here as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edittext)).setText("  Please add Night Owls  ");
        // The text has surrounding spaces, and the upload only has to contain the inner words, so
        // a trimmed or an untrimmed send both pass.
        dialog.findViewById(R.id.submit_button).performClick();
        // Any field of the upload may carry the text, so every value is searched.
        waitFor(() -> TestServer.uploads().stream().anyMatch(u -> "/v1.1/feedback/inform/rpp".equals(u.get("path"))
                && u.values().stream().anyMatch(v -> v.contains("Please add Night Owls"))));
        // The dialog is expected to close once the report has been sent.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void emptyReportIsRefused() throws Exception {
        Host host = settings();
        host.findViewById(R.id.setting_report_podcast).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_edittext)).setText("   ");
        // Whitespace alone counts as empty, so submitting must show the content_empty toast and
        // leave the dialog open.
        dialog.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Only uploads to the report path are looked at.
        assertFalse(TestServer.uploads().stream().anyMatch(u -> "/v1.1/feedback/inform/rpp".equals(u.get("path"))));
    }

    @Test
    public void aClosedSettingsTabNoLongerTakesLoginEvents() throws Exception {
        SettingFragment fragment = new SettingFragment();
        Host.next = fragment;
        // setup then destroy takes the fragment through its whole lifecycle; afterwards it must no
        // longer be registered with the default EventBus.
        Robolectric.buildActivity(Host.class).setup().destroy();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void userEntryOpensSignInWhenSignedOut() throws Exception {
        Host host = settings();
        // With nobody signed in, the user row starts LoginActivity.
        host.findViewById(R.id.setting_group).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesAreStoredAndActedOn() throws Exception {
        Host host = settings();
        PlaylistRepository playlists = PlaylistRepository.getInstance(host);
        // Each row is paired with its preference key and the getter of the object that acts on it.
        flip(host, R.id.setting_wake_lock, "wake_lock_playing", PlayManager.getInstance()::isWakeLockOnPlaying);
        flip(host, R.id.setting_headset_unplugged, "pause_h_u", PlayManager.getInstance()::isPauseOnHeadsetUnplugged);
        flip(host, R.id.setting_auto_download, "a_d_a_l", playlists::isAutoDownloadWhenAddToPlaylist);
        flip(host, R.id.setting_auto_download_net, "a_d_o_wifi", playlists::isAutoDownloadOnWifi);
    }

    @Test
    public void wakeLockSwitchKeepsThePlayerScreenOn() throws Exception {
        Host host = settings();
        flip(host, R.id.setting_wake_lock, "wake_lock_playing", PlayManager.getInstance()::isWakeLockOnPlaying);
        if (!PlayManager.getInstance().isWakeLockOnPlaying()) { // the switch was on: it is turned on again
            flip(host, R.id.setting_wake_lock, "wake_lock_playing", PlayManager.getInstance()::isWakeLockOnPlaying);
        }
        // A fresh player screen reads the setting and keeps its root view's screen on.
        PlayerActivity player = Screens.open(PlayerActivity.class, f -> PlayerActivity.start(f.requireContext()));
        assertTrue(player.findViewById(R.id.root_coordView).getKeepScreenOn());
    }

    /**
     * Toggles the row with the given id and makes three checks: the view flipped, the preference
     * under key holds the flipped value, and the supplier reports it once any asynchronous update
     * lands. getBoolean gets was as its default, so a key that was never stored returns the old
     * value and fails the check.
     */
    private static void flip(Host host, int id, String key, BooleanSupplier value) throws Exception {
        SettingsItemView item = host.findViewById(id);
        boolean was = item.isChecked();
        item.performClick();
        assertEquals(!was, item.isChecked());
        assertEquals(!was, PreferenceUtil.getBoolean(key, was));
        waitFor(() -> value.getAsBoolean() == !was);
    }

    @Test
    public void notificationRowsOpenTheirChannels() throws Exception {
        Host host = settings();
        host.findViewById(R.id.setting_notification).performClick();
        // The intent started by the notification row builds the notification settings page, as
        // Android would launch it.
        NotificationSettingActivity page = Robolectric.buildActivity(NotificationSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.notification_update).performClick();
        // The update row opens the settings of the channel_podcast_up channel.
        assertEquals("channel_podcast_up", shadowOf(page).getNextStartedActivity().getStringExtra(Settings.EXTRA_CHANNEL_ID));
        page.findViewById(R.id.notification_recommend).performClick();
        Intent channel = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        assertEquals("channel_recommend", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void privacyRowLoadsThePolicy() throws Exception {
        Host host = settings();
        host.findViewById(R.id.setting_privacy_policy).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.wbv);
        // The shadow records the last URL loaded into the WebView.
        assertEquals("https://privacy.example/radio/privacy/gp_index.html?lang=en", shadowOf(view).getLastLoadedUrl());
        assertEquals(host.getString(R.string.privacy_policy), web.getTitle().toString());

        // One-element arrays let the anonymous handler record its calls.
        boolean[] proceeded = {false};
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
            @Override public void cancel() { cancelled[0] = true; }
        };
        // A certificate issued by an unrelated name and valid for an instant, reported below as
        // SSL_UNTRUSTED.
        SslCertificate forged = new SslCertificate("privacy.example", "nobody", new Date(), new Date());
        // The error goes straight to the page's WebViewClient, which must ask the user in a
        // dialog.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_UNTRUSTED, forged, "https://privacy.example/"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button must cancel the load and never proceed.
        assertTrue(cancelled[0]);
        assertFalse(proceeded[0]);
    }

    @Test
    public void settingsTabShowsItsRedPointUntilTheQaRowIsTapped() throws Exception {
        // The red point sits on the settings tab of the home bottom bar.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(marked(home.bottomSettingView));
        home.bottomSettingView.performClick();
        // await retries until the settings fragment has inflated the QA row.
        Screens.<View>await(() -> home.findViewById(R.id.setting_saq)).performClick();
        assertFalse(marked(home.bottomSettingView));
    }

    /** Whether the view's overlay holds a drawing (the red point). */
    private static boolean marked(View view) throws Exception {
        // ViewOverlay.isEmpty is not public, so reflection reaches it; an overlay is empty until a
        // drawable or view is added to it.
        Method isEmpty = ViewOverlay.class.getDeclaredMethod("isEmpty");
        isEmpty.setAccessible(true);
        return !(Boolean) isEmpty.invoke(view.getOverlay());
    }

    @Test
    public void shareRowSharesTheAppLink() throws Exception {
        Host host = settings();
        host.findViewById(R.id.setting_share_app).performClick();
        // The share row starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text must end with the store page link built from this app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("here: https://play.google.com/store/apps/details?id=" + host.getPackageName()));
    }
}
