/*
 * Common base for the signed service calls. Each request first signs the shared sorted parameter
 * map, then goes to the service host list. The response is unwrapped from its status/data envelope
 * before the subclass parser sees it.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SignUtils;

public abstract class BaseOurServiceDataSource<T> extends LoadMoreDataSource<T> {
    protected final TreeMap<String, String> postData = new TreeMap<>();

    @Override
    protected final String[] getHosts() {
        return URLs.OUR_SERVICE_HOSTS;
    }

    @Override
    protected String preFilter(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int status = jsonObject.getInt("status");
        // Only status 0 passes the data field on; any other status returns null, which the base
        // class reports as a failure.
        if (status == 0) {
            return jsonObject.getString("data");
        }
        return null;
    }

    private void wrapPostData() {
        // Holds this instance's lock, the same lock getCacheKey holds while copying the map.
        synchronized(this) {
            SignUtils.signRequest(postData);
        }
    }


    @Override
    public final Map<String, String> getPostData() {
        return postData;
    }

    @Override
    protected boolean preRequest() {
        wrapPostData();
        return false;
    }
}
