/*
 * Sends HttpClient requests and waits for their callbacks. A signed GET to TestServer's areas
 * endpoint must deliver the JSON envelope to onSuccess on the main thread. A POST to a loopback
 * port with no server must end in onFail with ERROR_NETWORK. Both tests poll until the callback
 * fills an AtomicReference.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignUtils;
import server.TestServer;

/** A signed request of the app's client reaches the backend and its reply comes back on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private static void await(AtomicReference<?> result) throws InterruptedException {
        // Idles the main looper each round so posted callbacks run; stops after 500 rounds of 10
        // ms without asserting, leaving the check to the caller.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void signedGetReturnsTheAreasEnvelope() throws Exception {
        String base = TestServer.start();
        TreeMap<String, String> params = new TreeMap<>();
        // signRequest adds a "sign" entry to the sorted map, which the test expects to be 32
        // characters long.
        SignUtils.signRequest(params);
        assertEquals(32, params.get("sign").length());
        AtomicReference<String> body = new AtomicReference<>();
        HttpClient.getInstance().get(base + "/v1.0/podcast/areas", params, new HttpClient.Callback() {
            @Override
            public void onSuccess(int requestId, String text) {
                // The assertion runs inside the callback, so a callback off the main thread fails
                // here.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                body.set(text);
            }

            @Override
            public void onFail(int errorNo, String message) {
                // A failure still fills the reference so the wait ends; the JSON parse below then
                // fails on this text.
                body.set("fail " + errorNo);
            }
        });
        await(body);
        JSONObject reply = new JSONObject(body.get());
        // The envelope carries status 0 and a data array whose first element has code "us".
        assertEquals(0, reply.getInt("status"));
        assertEquals("us", reply.getJSONArray("data").getJSONObject(0).getString("code"));
    }

    @Test
    public void aMissingHostGivesTheNetworkFailure() throws Exception {
        AtomicReference<Integer> error = new AtomicReference<>();
        // Port 1 on loopback has no server here, so the connection is refused before any reply.
        HttpClient.getInstance().post("http://127.0.0.1:1/v1.0/podcast/user/login", null, new TreeMap<>(), new HttpClient.Callback() {
            @Override
            public void onSuccess(int requestId, String text) {
            }

            @Override
            public void onFail(int errorNo, String message) {
                error.set(errorNo);
            }
        });
        await(error);
        assertEquals(Integer.valueOf(HttpClient.ERROR_NETWORK), error.get());
    }
}
