/*
 * Searches podcasts by keyword through SearchListDataSource, sending to the search_v3 path and
 * building each result with PodcastParser.parserPodcast.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

public class SearchPodcastsDS extends SearchListDataSource<Podcast> {
    @Override
    protected String getRequestPath() {
        return "/v1.0/podcast/search_v3";
    }

    @Override
    protected Podcast parserItem(JSONObject json) throws JSONException {
        return PodcastParser.parserPodcast(json);
    }
}
