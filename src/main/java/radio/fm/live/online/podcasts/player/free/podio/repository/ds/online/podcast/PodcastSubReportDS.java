/*
 * Reports a subscription action for a list of podcasts to the server. Before the request, the
 * caller fills postData through setup (time zone and device), setToken and setData. The response
 * is ignored: parser always returns an empty list. Paging is off, the cache lifetime is 0, and
 * preload clears the held list.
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

public class PodcastSubReportDS extends BaseOurServiceDataSource<Podcast> {

    public PodcastSubReportDS() {
        setHaveMore(false);
    }

    @Override
    protected void preload() {
        List list = (List) getItemData().getValue();
        if (list != null) list.clear();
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
        return "/v1.0/podcast/subscription/report";
    }

    @Override
    protected List<Podcast> parser(String result) throws JSONException {
        return new ArrayList<>(0);
    }

    public void setData(List<Podcast> list, int action) {
        // A null or empty list leaves postData untouched, so values from an earlier setData are
        // still sent.
        if (list != null && !list.isEmpty()) {
            // Current time in whole seconds, used both as the version and as the value for every
            // feed.
            long mills = System.currentTimeMillis() / 1000;
            postData.put("action", action + "");
            postData.put("version", "" + mills);
            // Builds the JSON object by hand, for example ids "a" and "b" at second 1000 give
            // {"a":1000,"b":1000}. Duplicate ids produce duplicate keys.
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            Iterator<Podcast> ite = list.iterator();
            while (ite.hasNext()) {
                Podcast item = ite.next();
                builder.append("\"").append(item.id).append("\":").append(mills);
                // Adds a comma only between entries; the break ends the loop at the same point the
                // loop condition would.
                if (ite.hasNext()) builder.append(",");
                else break;
            }
            builder.append("}");
            postData.put("feeds", builder.toString());
        }
    }

    public void setup(long timeZoneMills, String unique_number) {
        // Converts the offset from milliseconds to seconds, for example 3600000 gives "3600";
        // user_id is always sent empty.
        postData.put("tz", timeZoneMills / 1000 + "");
        postData.put("device", unique_number);
        postData.put("user_id", "");
    }

    public void setToken(String token) {
        // A null token is sent as an empty string, so the key is always present.
        if (token == null) {
            postData.put("token", "");
        } else {
            postData.put("token", token);
        }
    }
}
