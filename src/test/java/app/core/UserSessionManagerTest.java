package app.core;

import static org.junit.Assert.assertEquals;
import static server.Screens.waitFor;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean;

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
        waitFor(session::isLoggedIn);
        assertTrue(session.isLoggedIn());

        session.syncUserInfo();
        waitFor(() -> "Ada".equals(session.getUserName()));
        assertEquals("Ada", session.getUserName());
        assertEquals("http://127.0.0.1/ada.png", session.getProfilePicture());
    }
}
