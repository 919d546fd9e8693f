package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.podcast.ui.PodcastAdapter;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.AreaActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.BestPodcastListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.BraneBexListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PodcastDetailActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.RecommendPodcastListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SplashGuideActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SplashSubActivity;
import server.TestServer;

/** The podcast screens against the backend replacement (catalog: stubs/server/data). */
@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {

    /** Hosts one of the app's fragments, as a tab page would. */
    public static class Host extends AppCompatActivity {
        static Fragment next;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_radio_area);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, next).commitNow();
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    private static Activity shown;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Moves the main looper's clock too, for the screens' delayed steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; shown: "
                + (shown == null ? "" : texts(shown.getWindow().getDecorView(), new ArrayList<>())));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static boolean shows(Activity activity, String text) {
        shown = activity;
        return texts(activity.getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    private static Host host(Fragment fragment) {
        Host.next = fragment;
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void podcastHomeShowsBestPodcastsAndGenres() throws Exception {
        Host home = host(new RadioFragment());
        waitFor(() -> shows(home, "Morning Headlines") && shows(home, "News"));
    }

    @Test
    public void genreDetailListsThePodcastsOfItsSubGenre() throws Exception {
        Intent intent = new Intent().putExtra("title", "News").putExtra("category_id", 1);
        Activity genre = Robolectric.buildActivity(BestPodcastListActivity.class, intent).setup().get();
        waitFor(() -> shows(genre, "Politics") && shows(genre, "Morning Headlines"));
    }

    @Test
    public void podcastListLoadsTheNextPageAtItsEnd() throws Exception {
        BestPodcastListFragment list = new BestPodcastListFragment();
        list.setArguments(new Bundle());
        host(list);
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
        Activity hot = Robolectric.buildActivity(BraneBexListActivity.class).setup().get();
        waitFor(() -> shows(hot, "Code and Coffee #3"));
    }

    @Test
    public void subscribedFromDetailShowsOnSubscriptionsPage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("inapp://podcast/detail?id=1005"));
        Activity detail = Robolectric.buildActivity(PodcastDetailActivity.class, intent).setup().get();
        // The podcast reaches the view model with its tabs, so the button is tapped once they show.
        waitFor(() -> shows(detail, detail.getString(R.string.episode)) && detail.findViewById(R.id.btn_subscribe).isClickable());
        detail.findViewById(R.id.btn_subscribe).performClick();
        waitFor(() -> shows(detail, detail.getString(R.string.subscribed)));

        ActivityController<Host> page = Robolectric.buildActivity(Host.class);
        Host.next = new SubscriptionFragment();
        page.setup();
        page.recreate();
        waitFor(() -> shows(page.get(), "Code and Coffee"));
    }

    @Test
    public void pickedAreaBecomesThePodcastArea() throws Exception {
        Intent intent = new Intent().putExtra("area_type", 2);
        Activity areas = Robolectric.buildActivity(AreaActivity.class, intent).setup().get();
        waitFor(() -> shows(areas, "United Kingdom"));
        RecyclerView list = areas.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> areas.isFinishing());
        RadioArea picked = (RadioArea) AreaRepository.getInstance().getCurrentSelectedRadioArea(2).getValue();
        assertEquals("gb", picked.code);
        // The area stays picked for the later tests in this JVM, so the first area is picked again.
        List<RadioArea> all = (List<RadioArea>) AreaRepository.getInstance().getAreaData(2).getValue();
        AreaRepository.getInstance().checkItem(all.get(0), 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guidePagesLeadToTheOffer() throws Exception {
        Activity guide = Robolectric.buildActivity(SplashGuideActivity.class).setup().get();
        waitFor(() -> shows(guide, guide.getString(R.string.guide_title_one)));
        for (int i = 0; i < 3; i++) {
            guide.findViewById(R.id.next_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SplashSubActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
