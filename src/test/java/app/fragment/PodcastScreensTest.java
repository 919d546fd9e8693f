/*
 * Drives the podcast screens under Robolectric against the local test server and checks that
 * server data appears in the views. Each test builds an activity or hosts a fragment through the
 * Screens helpers, then polls with waitFor until the expected text shows, since loading runs off
 * the main thread. Some tests also inspect uploads recorded by TestServer or the next started
 * activity. Singleton state such as the picked area lasts across tests in the same JVM, so the
 * area test restores the first area at its end.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.host;
import static server.Screens.shows;
import static server.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.podcast.ui.PodcastAdapter;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.AreaActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.BestPodcastListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.BraneBexListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PodcastDetailActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.RecommendPodcastListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SplashGuideActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SplashSubActivity;
import server.Screens.Host;
import server.TestServer;

/** The podcast screens against the backend replacement (catalog: stubs/server/data). */
@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {

    @Test
    public void podcastHomeShowsBestPodcastsAndGenres() throws Exception {
        // host puts the fragment into a Host activity and returns it, so shows can search its
        // views; both a podcast title and a genre name must appear.
        Host home = host(new RadioFragment());
        waitFor(() -> shows(home, "Morning Headlines") && shows(home, "News"));
    }

    @Test
    public void genreDetailListsThePodcastsOfItsSubGenre() throws Exception {
        // The extras name the genre by title and category id 1; the screen must show a sub-genre
        // and a podcast in it.
        Intent intent = new Intent().putExtra("title", "News").putExtra("category_id", 1);
        Activity genre = Robolectric.buildActivity(BestPodcastListActivity.class, intent).setup().get();
        waitFor(() -> shows(genre, "Politics") && shows(genre, "Morning Headlines"));
    }

    @Test
    public void podcastListLoadsTheNextPageAtItsEnd() throws Exception {
        BestPodcastListFragment list = new BestPodcastListFragment();
        // An empty bundle, so getArguments returns a bundle with no keys rather than null.
        list.setArguments(new Bundle());
        host(list);
        // requireView throws unless the fragment already has its view, so host must have brought
        // it that far.
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerView);
        // The server pages by 4; the area holds 5 podcasts, so the oldest comes with the second page.
        waitFor(() -> ((PodcastAdapter) recycler.getAdapter()).getCurrentList().stream()
                .anyMatch(p -> "Morning Headlines".equals(p.title)));
    }

    @Test
    public void recommendedListShowsTheAreasPodcasts() throws Exception {
        Intent intent = new Intent().putExtra("title", "Recommended");
        Activity list = Robolectric.buildActivity(RecommendPodcastListActivity.class, intent).setup().get();
        waitFor(() -> shows(list, "Code and Coffee"));
    }

    @Test
    public void hotEpisodesListServerEpisodes() throws Exception {
        // Built with no intent extras; the list comes from the server alone.
        Activity hot = Robolectric.buildActivity(BraneBexListActivity.class).setup().get();
        waitFor(() -> shows(hot, "Code and Coffee #3"));
    }

    @Test
    public void subscribedFromDetailShowsOnSubscriptionsPage() throws Exception {
        // The deep link carries podcast id 1005 in its query, the same id the subscription report
        // must name below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("inapp://podcast/detail?id=1005"));
        Activity detail = Robolectric.buildActivity(PodcastDetailActivity.class, intent).setup().get();
        // The podcast reaches the view model with its tabs, so the button is tapped once they show.
        waitFor(() -> shows(detail, detail.getString(R.string.episode)) && detail.findViewById(R.id.btn_subscribe).isClickable());
        detail.findViewById(R.id.btn_subscribe).performClick();
        waitFor(() -> shows(detail, detail.getString(R.string.subscribed)));
        // The report must be an upload to the subscription path with action 1 and a feeds value
        // that is a JSON object whose first key is 1005.
        waitFor(() -> TestServer.uploads().stream().anyMatch(u -> "/v1.0/podcast/subscription/report".equals(u.get("path"))
                && "1".equals(u.get("action")) && u.get("feeds").startsWith("{\"1005\":")));

        // The controller is built first, and Host.next is set before setup, the step at which the
        // Host activity is created and takes its fragment.
        ActivityController<Host> page = Robolectric.buildActivity(Host.class);
        Host.next = new SubscriptionFragment();
        page.setup();
        // recreate destroys and rebuilds the activity, so the subscription page must show the
        // podcast after a fresh creation too.
        page.recreate();
        waitFor(() -> shows(page.get(), "Code and Coffee"));
    }

    @Test
    public void podcastWithoutDescriptionOpensItsDetail() throws Exception {
        // A podcast with only an id and a title and no description, passed as the post_data extra;
        // the detail screen must still open and show the title.
        Podcast podcast = new Podcast();
        podcast.id = "1005";
        podcast.title = "Code and Coffee";
        Activity detail = Robolectric.buildActivity(PodcastDetailActivity.class, new Intent().putExtra("post_data", podcast)).setup().get();
        waitFor(() -> shows(detail, "Code and Coffee"));
    }

    @Test
    public void sharedPodcastTextLeadsIntoItsLink() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("inapp://podcast/detail?id=1005"));
        Activity detail = Robolectric.buildActivity(PodcastDetailActivity.class, intent).setup().get();
        // The share needs the podcast with its episodes, so the menu item is tapped until the chooser opens.
        Intent chooser = server.Screens.await(() -> {
            // getNextStartedActivity gives null while nothing has started, so the lambda returns
            // null until a tap actually opens the chooser.
            shadowOf(detail).clickMenuItem(R.id.action_share);
            return shadowOf(detail).getNextStartedActivity();
        });
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent's EXTRA_TEXT
        // carries the message.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Only the text up to the link's scheme is fixed; the text is also the assertion message,
        // so a mismatch prints it.
        assertTrue(text, text.startsWith("Listen to Code and Coffee with me: https://"));
    }

    @Test
    public void pickedAreaBecomesThePodcastArea() throws Exception {
        // Area type 2 is also the type used for the repository reads below.
        Intent intent = new Intent().putExtra("area_type", 2);
        Activity areas = Robolectric.buildActivity(AreaActivity.class, intent).setup().get();
        waitFor(() -> shows(areas, "United Kingdom"));
        RecyclerView list = areas.findViewById(R.id.recyclerView);
        // Position 1 is the second row, which must be the area with code gb.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a row finishes the screen; waiting for that means the pick is stored before it
        // is read.
        waitFor(() -> areas.isFinishing());
        RadioArea picked = (RadioArea) AreaRepository.getInstance().getCurrentSelectedRadioArea(2).getValue();
        assertEquals("gb", picked.code);
        // The area stays picked for the later tests in this JVM, so the first area is picked again.
        List<RadioArea> all = (List<RadioArea>) AreaRepository.getInstance().getAreaData(2).getValue();
        AreaRepository.getInstance().checkItem(all.get(0), 2);
        // Runs any main-looper work the restoring check posts, so it is done before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guidePagesLeadToTheOffer() throws Exception {
        Activity guide = Robolectric.buildActivity(SplashGuideActivity.class).setup().get();
        waitFor(() -> shows(guide, guide.getString(R.string.guide_title_one)));
        // Three taps on next move through the guide; after the last one the guide starts the next
        // screen and finishes.
        for (int i = 0; i < 3; i++) {
            guide.findViewById(R.id.next_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SplashSubActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
