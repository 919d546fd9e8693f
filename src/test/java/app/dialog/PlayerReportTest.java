/*
 * Robolectric test of the player's report flow: it opens PlayerActivity on a two-episode list,
 * moves to the second episode, opens the more sheet and its report entry, picks a reason and polls
 * TestServer's uploads for the report. sent parses each upload's inform_data to check the media id
 * and the reason.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static server.Screens.await;
import static server.Screens.waitFor;

import app.util.IntentHelper;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity;
import server.Screens;
import server.TestServer;

/** The player's report: more → report → a reason reaches the server, and the dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class PlayerReportTest {

    @Test
    public void reasonIsReportedForTheCurrentEpisode() throws Exception {
        MediaItem first = Screens.episode("rep0", 120_000);
        MediaItem item = Screens.episode("rep1", 120_000);
        // Playback starts at first within a list of both, so next has an episode to move to.
        PlayerActivity player = Screens.open(PlayerActivity.class, f -> IntentHelper.playMediaInList(f.requireContext(), first, Arrays.asList(first, item)));
        // Opened once for the first episode, then again after "next": the sheet is for the current one.
        PlayMoreSheet firstSheet = await(() -> {
            player.findViewById(R.id.group_more).performClick();
            return (PlayMoreSheet) player.getSupportFragmentManager().findFragmentByTag("PlayMoreSheet");
        });
        // The first sheet is closed before next so the later lookup by tag finds a new sheet.
        await(() -> firstSheet.binding.cancelText.performClick());
        await(() -> !firstSheet.isAdded());
        PlayManager.getInstance().next(player);
        // Waits until the player's current media is rep1 before opening the sheet again.
        await(() -> "rep1".equals(PlayManager.getInstance().getCurrentMedia().getValue().mediaId));
        PlayMoreSheet sheet = await(() -> {
            player.findViewById(R.id.group_more).performClick();
            return (PlayMoreSheet) player.getSupportFragmentManager().findFragmentByTag("PlayMoreSheet");
        });
        // Four entries must be built; the third, index 2, is the report entry.
        await(() -> sheet.binding.moreGroup.getChildCount() == 4);
        assertEquals("Episode rep1", sheet.binding.podcastName.getText().toString());
        sheet.binding.moreGroup.getChildAt(2).performClick();
        PlayMoreDialog report = await(() -> (PlayMoreDialog) player.getSupportFragmentManager().findFragmentByTag("PlayMoreDialog"));
        // The reason at index 2 is expected to be sent as content "2", which sent checks.
        await(() -> report.getBinding().reasonContainer.getChildCount() == 5);
        report.getBinding().reasonContainer.getChildAt(2).performClick();
        waitFor(() -> TestServer.uploads().stream().anyMatch(u -> "/v1.1/feedback/inform/rpp".equals(u.get("path"))
                && "type_report_podcast".equals(u.get("inform_type")) && sent(u.get("inform_data"))));
        // The dialog removing itself and the success toast mark the end of the flow.
        waitFor(() -> !report.isAdded());
        assertEquals(player.getString(R.string.sucess), ShadowToast.getTextOfLatestToast());
    }

    private static boolean sent(String data) {
        try {
            JSONObject o = new JSONObject(data);
            return "rep1".equals(o.getString("mediaId")) && "2".equals(o.getString("content"));
        } catch (Exception e) {
            return false;
        }
    }
}
