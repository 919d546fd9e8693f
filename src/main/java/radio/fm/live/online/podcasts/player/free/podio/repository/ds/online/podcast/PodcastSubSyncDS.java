/*
 * Sends the user's subscriptions, each with its last read time, to the server's sync path. The
 * caller fills postData through setup, setToken and setData before the request. parser discards
 * the response and returns an empty list. Paging is off, the cache lifetime is 0, and preload
 * clears the held list.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;

import download.HttpClient;

public class PodcastSubSyncDS extends BaseOurServiceDataSource<Podcast> {
    public PodcastSubSyncDS() {
        setHaveMore(false);
    }

    @Override
    protected void preload() {
        List list = (List) getItemData().getValue();
        if (list != null) {
            list.clear();
        }
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, null, postData, callback);
    }

    @Override
    protected long getCacheExpiration() {
        return 0;
    }

    @Override
    protected String getRequestPath() {
        return "/v1.0/podcast/subscription/sync";
    }

    @Override
    protected List<Podcast> parser(String result) throws JSONException {
        return new ArrayList<>(0);
    }

    public void setData(List<Podcast> list) {
        // A null or empty list leaves the previous "version" and "feeds" in postData.
        if (list != null && !list.isEmpty()) {
            // The version is the current time in whole seconds.
            long mills = System.currentTimeMillis() / 1000;
            postData.put("version", "" + mills);
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            Iterator<Podcast> ite = list.iterator();
            while (ite.hasNext()) {
                Podcast item = ite.next();
                // Each feed maps to its last read time in seconds, for example latest_read_date_ms
                // 1500999 gives 1500, so {"a":1500}.
                builder.append("\"").append(item.id).append("\":").append(item.latest_read_date_ms / 1000);
                if (ite.hasNext()) {
                    builder.append(",");
                } else {
                    break;
                }
            }
            builder.append("}");
            postData.put("feeds", builder.toString());
        }
    }

    public void setup(long timeZoneMills, String unique_number) {
        // Millisecond offset divided down to seconds; user_id is always empty.
        postData.put("tz", (timeZoneMills / 1000) + "");
        postData.put("device", unique_number);
        postData.put("user_id", "");
    }

    public void setToken(String token) {
        // A null token becomes an empty string rather than removing the key.
        if (token == null) {
            postData.put("token", "");
        } else {
            postData.put("token", token);
        }
    }
}
