/*
 * Searches episodes by keyword, using SearchListDataSource for the request and paging and turning
 * each result object into a MediaItem through PodcastParser.parserEpisode.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

public class SearchEpisodesDS extends SearchListDataSource<MediaItem> {
    @Override
    protected String getRequestPath() {
        return "/v1.0/podcast/episodes/search";
    }

    @Override
    protected MediaItem parserItem(JSONObject json) throws JSONException {
        return PodcastParser.parserEpisode(json);
    }
}
