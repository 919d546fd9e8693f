/*
 * Fetches the episodes of several podcast feeds in one POST and groups them into one Podcast per
 * feed. setIds stores the ids in postData, and the base class sends them to getRequestPath through
 * httpRequest, then hands the response body to parser. The cache lifetime is 0 and haveMore is
 * false, so each load is a single page. preload empties the list already held before a new load.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

import download.HttpClient;

public final class PodcastEpisodesByIdsDS extends BaseOurServiceDataSource<Podcast> {
    public PodcastEpisodesByIdsDS() {
        // Results come in one response, so paging is turned off from the start.
        setHaveMore(false);
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, null, postData, null, callback);
    }

    @Override
    protected void preload() {
        List list = (List) getItemData().getValue();
        if (list != null) {
            // Clears the held list in place; if no value has been set yet, nothing happens.
            list.clear();
        }
    }

    @Override
    protected long getCacheExpiration() {
        return 0;
    }

    @Override
    protected String getRequestPath() {
        return "/v1.0/podcast/episodes/batch";
    }

    public final void setIds(String ids) {
        Map postData = this.postData;
        postData.put("feed_id", ids);
    }

    @Override
    protected List<Podcast> parser(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        List<Podcast> list = new ArrayList<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The response is an object whose keys are feed ids and whose values are episode
            // arrays; a value that is not an array throws JSONException and fails the whole parse.
            JSONArray jsonEpisodes = jsonObject.getJSONArray(key);
            Podcast podcast = new Podcast();
            podcast.id = key;
            // The response has no title, so the feed id is used as the title as well.
            podcast.title = key;
            list.add(podcast);
            int size = jsonEpisodes.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonEpisode = jsonEpisodes.getJSONObject(i);
                MediaItem episode = PodcastParser.parserEpisode(jsonEpisode, podcast.thumbnail, podcast.id);
                long date = episode.pubDate;
                // Keeps the newest pubDate, for example dates 100, 300, 200 leave 300.
                if (date > podcast.latest_pub_date_ms) {
                    podcast.latest_pub_date_ms = date;
                }
                podcast.addEpisode(episode);
            }
        }
        return list;
    }
}
