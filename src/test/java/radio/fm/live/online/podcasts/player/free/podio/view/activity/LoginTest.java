package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.await;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.core.UserSessionManager;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInCredential;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean;
import server.TestServer;

/** Account (issue 13): sign-in through the Identity stand-in reaches the session and the user page; sign out ends it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signInStoresTheUserAndShowsTheNameOnUserInfo() throws Exception {
        TestServer.start();
        Identity.signInForTest(new SignInCredential("google-7", "Grace Hopper", "Grace", "Hopper",
                Uri.parse("http://127.0.0.1/grace.png"), "token-7"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.shapeableImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(login);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(901, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, request.intent);

        // The sign-in request itself is also among the started intents; the page opened after it is next.
        Intent next = await(() -> {
            Intent started = shadow.getNextStartedActivity();
            return started != null && started.getComponent() != null ? started : null;
        });
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserSessionManager session = UserSessionManager.Companion.getInstance();
        await(session::isLoggedIn);

        Activity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        TextView name = info.findViewById(R.id.user_name);
        await(() -> "Grace Hopper".contentEquals(name.getText()));
    }

    @Test
    public void signOutFromUserInfoEndsTheSession() throws Exception {
        TestServer.start();
        UserSessionManager session = UserSessionManager.Companion.getInstance();
        UserBean user = new UserBean();
        user.setThirdLoginId("google-8");
        user.setUserName("Ada");
        session.saveUser(user);
        await(session::isLoggedIn);

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_loginout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("loginOutFragment");
        options.requireDialog().findViewById(R.id.exit).performClick();
        await(info::isFinishing);
        assertFalse(session.isLoggedIn());
    }
}
