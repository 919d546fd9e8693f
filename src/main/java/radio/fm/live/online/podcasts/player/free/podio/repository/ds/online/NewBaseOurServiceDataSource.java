/*
 * Same signed-envelope base as BaseOurServiceDataSource, but on the byte-cached
 * NewLoadMoreDataSource chain. Each request signs the shared sorted map and targets the service
 * host list. Only the data field of a status-0 response reaches the parser.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SignUtils;

public abstract class NewBaseOurServiceDataSource<T> extends NewLoadMoreDataSource<T> {

    protected final TreeMap<String, String> postData = new TreeMap<>();

    @Override
    protected final String[] getHosts() {
        return URLs.OUR_SERVICE_HOSTS;
    }

    @Override
    public String preFilter(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int status = jsonObject.getInt("status");
        String data = null;
        // Any status other than 0 leaves data null, so the caller reports a filter failure.
        if (status == 0) {
            data = jsonObject.getString("data");
        }
        return data;
    }

    private void wrapPostData() {
        synchronized (this) {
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
