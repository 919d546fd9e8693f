/*
 * Registers this device with the service's device-sync path. setUp fills the shared postData with
 * the device id, the user id and an "info" JSON string. That JSON holds a fixed quiet window, the
 * default timezone's raw offset in seconds and a push token read from MMKV. httpRequest POSTs
 * those fields, and parser ignores the reply and returns an empty list. setUp must run before the
 * request; with no user id it adds nothing.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.UserSessionManager;

import download.HttpClient;

import app.util.DeviceId;

public final class SyncDeviceDataDs extends BaseOurServiceDataSource<Object> {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected List<Object> parser(String result) {
        // The sync response carries nothing that is used.
        List<Object> data = new ArrayList<>();
        return data;
    }

    @Override
    protected String getRequestPath() {
        return URLs.OUR_SERVICE_DEVICE_SYNC;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callBack) {
        return httpClient.post(url, null, postData, callBack);
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final void setUp() {
        try {
            String userId = UserSessionManager.Companion.getInstance().getUserId();
            // With no logged-in user, postData is left untouched, so the request carries none of
            // these fields.
            if (userId != null) {
                postData.put("device", DeviceId.getDeviceId());
                postData.put("user_id", userId);
                JSONObject json = new JSONObject();
                // Do-not-disturb window in seconds of the day: 22:00 to 07:00.
                json.put("disturb_begin_ts", "79200");
                json.put("disturb_end_ts", "25200");
                Log.d(TAG, "timezone = " + (TimeZone.getDefault().getRawOffset() / 1000));
                // getRawOffset is in milliseconds and leaves out daylight saving. For example,
                // UTC+8 gives 28800000 / 1000 = 28800, and UTC-5 gives -18000.
                json.put("tz", TimeZone.getDefault().getRawOffset() / 1000);
                json.put("token", MMKV.defaultMMKV().decodeString("key_firebase_token"));
                Log.d(TAG, "json = " + json);
                postData.put("info", json.toString());
            }
        } catch (JSONException e) {
            // Rethrows the JSONException unchecked, so setUp needs no throws clause and callers
            // are not forced to catch it.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void preload() {

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
