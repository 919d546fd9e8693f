/*
 * Exercises account flows against a local test HTTP server started at the top of each test:
 * sign-in through LoginActivity, sign-out from UserInfoActivity, and the sync of favourites,
 * subscriptions and device settings. The tests share the UserSessionManager singleton and the Room
 * databases, so signIn sets up a logged-in user directly. Results that arrive later are polled
 * with await instead of asserted at once. Room reads go through a single-thread executor via onIo,
 * and the server's copy of a user's data is read back over HTTP by server.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import app.core.UserSessionManager;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.UserDatabase;
import server.TestServer;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Account: sign-in through the Identity stand-in reaches the session and the user page; sign out ends it;
 * the user page's login syncs the device; favourites and subscriptions are pushed to the server and pulled back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signInStoresTheUserAndShowsTheNameOnUserInfo() throws Exception {
        TestServer.start();
        // The credential is registered before the click, so the sign-in flow the click starts has
        // an account to deliver.
        Identity.signInForTest(new SignInCredential("google-7", "Grace Hopper", "Grace", "Hopper",
                Uri.parse("http://127.0.0.1/grace.png"), "token-7"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.shapeableImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(login);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The activity must have started its sign-in request with request code 901; the request's
        // own intent is then sent back as RESULT_OK data to complete the sign-in.
        assertEquals(901, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, request.intent);

        // The sign-in request itself is also among the started intents; the page opened after it is next.
        Intent next = await(() -> {
            // Each call takes one started intent off the queue; an intent without a component,
            // such as the sign-in request, yields null here so it is not taken as the next page.
            Intent started = shadow.getNextStartedActivity();
            return started != null && started.getComponent() != null ? started : null;
        });
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserSessionManager session = UserSessionManager.Companion.getInstance();
        // Polled rather than asserted, since the session may be updated after the result is
        // handled rather than during it.
        await(session::isLoggedIn);

        // The user page is built from the intent it was started with, so any extras the login
        // passed reach it.
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        TextView name = info.findViewById(R.id.user_name);
        // The name view is filled later, so its text is polled until it equals the display name
        // from the credential.
        await(() -> "Grace Hopper".contentEquals(name.getText()));
    }

    @Test
    public void signOutFromUserInfoEndsTheSession() throws Exception {
        TestServer.start();
        UserSessionManager session = UserSessionManager.Companion.getInstance();
        UserBean user = new UserBean();
        user.setThirdLoginId("google-8");
        user.setUserName("Ada");
        // Saving a user directly skips the sign-in screens; this test only needs a logged-in
        // session.
        session.saveUser(user);
        await(session::isLoggedIn);

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_loginout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("loginOutFragment");
        // Only exit is clicked here, with radio_save_notice left as it is, so this covers sign-out
        // under the dialog's default choice.
        options.requireDialog().findViewById(R.id.exit).performClick();
        await(info::isFinishing);
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void favouritesAndSubscriptionsOfASignedInUserArePushed() throws Exception {
        TestServer.start();
        signIn("google-9");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The user id comes from the server after the user page logs in, so the stored user is
        // read until its id is non-empty; that id then addresses the server's copy of the data.
        String userId = await(() -> storedUser().getUserId().isEmpty() ? null : storedUser().getUserId()); // the login's id

        // Playlist 2 is used with a radio item and checked in fms, and playlist 4 with a podcast
        // item and checked in episods.
        PlayManager.getInstance().addToPlaylist(info, 2, item("2001", MediaItem.TYPE_RADIO));
        await(() -> server(userId).getAsJsonArray("fms").size() == 1);
        PlayManager.getInstance().addToPlaylist(info, 4, item("100101", MediaItem.TYPE_PODCAST));
        await(() -> server(userId).getAsJsonArray("episods").size() == 1);
        Podcast podcast = new Podcast();
        podcast.id = "1001";
        PodcastSubscriptionRepository.getInstance().insert(podcast);
        // The subscription is pushed last, so once feeds contains 1001 the whole snapshot is taken
        // and the two earlier arrays are checked in it.
        JsonObject kept = await(() -> server(userId).getAsJsonObject("feeds").has("1001") ? server(userId) : null);
        assertEquals("2001", kept.getAsJsonArray("fms").get(0).getAsString());
        assertEquals("100101", kept.getAsJsonArray("episods").get(0).getAsString());
    }

    @Test
    public void theUserPagesLoginSyncsTheDeviceWithTheUserId() throws Exception {
        TestServer.start();
        signIn("google-11");
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        String userId = await(() -> storedUser().getUserId().isEmpty() ? null : storedUser().getUserId());
        // Every recorded upload is scanned for a device sync call that carries this user id and an
        // info payload mentioning disturb_begin_ts.
        await(() -> TestServer.uploads().stream().anyMatch(u -> "/v1.0/podcast/device/sync".equals(u.get("path"))
                && userId.equals(u.get("user_id")) && u.get("info").contains("disturb_begin_ts")));
    }

    @Test
    public void favouritesComeBackFromTheServerAfterTheAppDataIsCleared() throws Exception {
        TestServer.start();
        Context app = ApplicationProvider.getApplicationContext();
        signIn("google-10");
        PlayManager.getInstance().addToPlaylist(app, 2, item("2001", MediaItem.TYPE_RADIO));
        Podcast podcast = new Podcast();
        podcast.id = "1001";
        PodcastSubscriptionRepository subscriptions = PodcastSubscriptionRepository.getInstance();
        subscriptions.setup(app); // as the podcast screens do; the subscriptions tab keeps the list observed
        subscriptions.getPodcastData().observeForever(list -> { });
        subscriptions.insert(podcast);
        PlaylistWithTypeDetailRepository stations = new PlaylistWithTypeDetailRepository(app, 2);
        // Both the radio favourite and the subscription must be stored locally before the user
        // page opens, or the push could carry less than the test later expects to get back.
        await(() -> stored(stations) == 1 && onIo(subscriptions::getPodcasts).size() == 1);

        // Opening the user page logs in on the server and pushes the local favourites (version 0).
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The stored user's sync version rising above 0 is the sign that the first push has
        // completed.
        await(() -> storedUser().getSyncVersion() > 0);
        // Signing out without keeping the data clears it.
        info.findViewById(R.id.btn_loginout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("loginOutFragment")).requireDialog();
        // The keep-data choice is clicked before exit, which acts on it; in the other order the
        // session would end with the data kept.
        options.findViewById(R.id.radio_save_notice).performClick();
        options.findViewById(R.id.exit).performClick();
        await(() -> stored(stations) == 0 && onIo(subscriptions::getPodcasts).isEmpty());

        // Signing in again with the same account lets the next user page pull back what was pushed
        // for it.
        signIn("google-10");
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        await(() -> stored(stations) == 1 && onIo(subscriptions::getPodcasts).size() == 1);
        // The local items were titled Item 2001 and the like, so these titles prove the entries
        // were pulled from the server rather than left behind.
        assertEquals("City News Radio", onIo(stations::getPlaylistsWithMedias).get(0).mediaItems.get(0).title);
        assertEquals("Morning Headlines", onIo(subscriptions::getPodcasts).get(0).title);
    }

    /**
     * Reads the single stored user row on the IO thread; the tests use it to wait for the server's
     * user id and the sync version.
     */
    public static UserBean storedUser() {
        return onIo(() -> UserDatabase.getInstance(ApplicationProvider.getApplicationContext()).userDao().getUser());
    }

    private static int stored(PlaylistWithTypeDetailRepository repository) {
        List<PlaylistWithMedia> lists = onIo(repository::getPlaylistsWithMedias);
        // Only the first playlist's media count is used, and no playlist at all counts as 0.
        return lists.isEmpty() ? 0 : lists.get(0).mediaItems.size();
    }

    /**
     * A single thread runs the reads one at a time, in the order they are submitted.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /** Room refuses queries on the main thread. */
    private static <T> T onIo(Callable<T> read) {
        try {
            // get blocks the caller until the read finishes; any failure or interruption becomes
            // an AssertionError, so the test fails with its cause.
            return IO.submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Public and static so other tests can reuse it; the user name is fixed and only the
     * third-party id varies.
     */
    public static void signIn(String account) throws InterruptedException {
        UserSessionManager session = UserSessionManager.Companion.getInstance();
        UserBean user = new UserBean();
        user.setThirdLoginId(account);
        user.setUserName("Ada");
        session.saveUser(user);
        await(session::isLoggedIn);
    }

    private static MediaItem item(String id, int type) {
        MediaItem item = new MediaItem();
        item.mediaId = id;
        // Each title follows its id, so a title seen later tells which item it came from.
        item.title = "Item " + id;
        item.mediaType = type;
        return item;
    }

    /** What the server keeps for a user, read over HTTP as a pull without data would. */
    public static JsonObject server(String userId) {
        // The server's base address comes from the system property named by TestServer.PROPERTY;
        // the request sends no body.
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty(TestServer.PROPERTY)
                + "/v1.0/podcast/user/sync?user_id=" + userId).openStream())) {
            // Returns the user_data object nested under data, which holds the fms, episods and
            // feeds collections checked in the tests above.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user_data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
