/*
 * Loads a single episode whose id is appended to the episode-detail path, and parses the reply
 * object into one MediaItem. setId must be called before the path is built, because concat with a
 * null id throws NullPointerException. preload empties, in place, the list currently held by
 * getItemData. The source never reports more data, both at construction and after each parse.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.URLs;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

import download.HttpClient;

public class EpisodeDetailByIdDS extends BaseOurServiceDataSource<MediaItem> {

    private String id;

    public EpisodeDetailByIdDS() {
        setHaveMore(false);
    }

    @Override
    protected List<MediaItem> parser(String result) throws JSONException {
        List<MediaItem> data = new ArrayList<>(1);
        JSONObject json = new JSONObject(result);
        data.add(PodcastParser.parserEpisode(json));
        setHaveMore(false);
        return data;
    }

    @Override
    protected String getRequestPath() {
        // For example, id "abc" yields "/v1.0/podcast/episode/abc"; the id is not encoded before
        // it is appended.
        return URLs.OUR_SERVICE_EPISODE_DETAIL.concat(id);
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData,
                              HttpClient.Callback callBack) {
        return httpClient.getWithHeaders(url, null, postData, callBack);
    }

    @Override
    protected void preload() {
        // This is an unchecked cast of the item list. Clearing it in place changes the same list
        // object any holder already has.
        List<MediaItem> items = (List<MediaItem>) getItemData().getValue();
        if (items != null) {
            items.clear();
        }
    }

    public void setId(String id) {
        this.id = id;
    }
}
