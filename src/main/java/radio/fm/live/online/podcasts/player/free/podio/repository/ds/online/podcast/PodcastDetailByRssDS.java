/*
 * Finds podcasts by RSS address, sent as the "rss" entry of postData, and expects a JSON array in
 * reply. Each element is parsed into a Podcast, and entries with an empty title or a publisher of
 * "null" are dropped. preload empties the current item list in place. getCacheExpiration returns 0
 * instead of the base class's value, and the source never reports more data.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.URLs;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

import download.HttpClient;

public class PodcastDetailByRssDS extends BaseOurServiceDataSource<Podcast> {

    public PodcastDetailByRssDS() {
        setHaveMore(false);
    }

    @Override
    protected List<Podcast> parser(String result) throws JSONException {
        JSONArray array = new JSONArray(result);
        List<Podcast> data = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            Podcast podcast = PodcastParser.parserPodcast(array.getJSONObject(i));
            // The publisher check compares against the literal text "null", not a Java null. For
            // example, a result whose publisher reads "null" is skipped even if its title is
            // present.
            if (!podcast.title.isEmpty() && !podcast.publisher.equals("null")) {
                data.add(podcast);
            }
        }
        return data;
    }

    @Override
    protected String getRequestPath() {
        return URLs.OUR_SERVICE_PODCASTS_BY_RSS;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData,
                              HttpClient.Callback callBack) {
        return httpClient.getWithOptions(url, null, postData, null, callBack);
    }

    @Override
    protected void preload() {
        List<Podcast> items = (List<Podcast>) getItemData().getValue();
        if (items != null) {
            items.clear();
        }
    }

    public void setRss(String rss) {
        // Each call overwrites the previous address; there is no removal path for a null rss.
        postData.put("rss", rss);
    }

    @Override
    protected long getCacheExpiration() {
        // Returns zero instead of the base class's expiration value for this source.
        return 0;
    }
}
