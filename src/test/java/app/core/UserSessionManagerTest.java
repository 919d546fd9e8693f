/*
 * Robolectric tests of the user session: one saves a user through UserSessionManager and reads it
 * back, the other signs in through LoginTest's helpers and checks the feed times that the
 * subscription sync sends to the test server. Both poll with Screens' waitFor or await until the
 * asynchronous work lands before asserting.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static server.Screens.await;
import static server.Screens.waitFor;
import static org.junit.Assert.assertTrue;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.LoginTest.server;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.LoginTest.signIn;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.LoginTest.storedUser;

import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.UserInfoActivity;

/** A signed-in user is stored, marks the session logged in, and is read back as the session's user. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {

    @Test
    public void savedUserIsLoggedInAndLoadedBack() throws Exception {
        UserSessionManager session = UserSessionManager.Companion.getInstance();
        UserBean user = new UserBean();
        user.setUserId("u-42");
        user.setThirdLoginId("google-42");
        user.setUserName("Ada");
        user.setProfilePicture("http://127.0.0.1/ada.png");

        session.saveUser(user);
        // The login state is polled before the assertion, as saving may complete later.
        waitFor(session::isLoggedIn);
        assertTrue(session.isLoggedIn());

        // After syncUserInfo the name is polled for, then the name and picture are checked.
        session.syncUserInfo();
        waitFor(() -> "Ada".equals(session.getUserName()));
        assertEquals("Ada", session.getUserName());
        assertEquals("http://127.0.0.1/ada.png", session.getProfilePicture());
    }

    /** The user page's first sync and a later subscription both push feed times in seconds. */
    @Test
    public void feedTimesArePushedInSeconds() throws Exception {
        signIn("google-12");
        PodcastSubscriptionRepository subscriptions = PodcastSubscriptionRepository.getInstance();
        subscriptions.setup(ApplicationProvider.getApplicationContext());
        // An empty forever observer keeps the LiveData active so its value gets filled for the
        // await to read.
        subscriptions.getPodcastData().observeForever(list -> { });
        subscriptions.insert(podcast("1003"));
        await(() -> subscriptions.getPodcastData().getValue() != null
                && subscriptions.getPodcastData().getValue().stream().anyMatch(p -> "1003".equals(p.id)));
        // Building the user page runs its first sync; a sync version above 0 marks it done.
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        await(() -> storedUser().getSyncVersion() > 0);
        String userId = storedUser().getUserId();
        // The podcast's 1710568800000 ms are pushed as 1710568800, divided by 1000.
        assertEquals(1710568800L, server(userId).getAsJsonObject("feeds").get("1003").getAsLong());
        subscriptions.insert(podcast("1004"));
        // A subscription made after the first sync must reach the server too; await returns the
        // feeds object once it has "1004".
        JsonObject feeds = await(() -> server(userId).getAsJsonObject("feeds").has("1004") ? server(userId).getAsJsonObject("feeds") : null);
        assertEquals(1710568800L, feeds.get("1004").getAsLong());
    }

    private static Podcast podcast(String id) {
        Podcast podcast = new Podcast();
        podcast.id = id;
        // Milliseconds, the unit the pushed feed times are converted from.
        podcast.latest_pub_date_ms = 1710568800000L;
        return podcast;
    }
}
