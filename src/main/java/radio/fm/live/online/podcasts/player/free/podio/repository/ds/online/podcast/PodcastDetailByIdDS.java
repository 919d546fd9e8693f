/*
 * Looks up one podcast by feed id, sent as the "feed_id" entry of postData. The reply is a single
 * JSON object, parsed into one Podcast and returned as a one-element list. The request goes
 * through getWithOptions with null for two of its arguments. preload empties the current item list
 * in place, and the source never reports more data.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.URLs;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

import download.HttpClient;

public class PodcastDetailByIdDS extends BaseOurServiceDataSource<Podcast> {

    public PodcastDetailByIdDS() {
        setHaveMore(false);
    }

    @Override
    protected List<Podcast> parser(String result) throws JSONException {
        List<Podcast> data = new ArrayList<>(1);
        JSONObject json = new JSONObject(result);
        // A body that is not a JSON object throws JSONException here, and no item is added.
        data.add(PodcastParser.parserPodcast(json));
        return data;
    }

    @Override
    protected String getRequestPath() {
        return URLs.OUR_SERVICE_PODCAST_DETAIL_BY_ID;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData,
                              HttpClient.Callback callBack) {
        return httpClient.getWithOptions(url, null, postData, null, callBack);
    }

    @Override
    protected void preload() {
        // This unchecked cast assumes the held value is a list of Podcast; a null value is
        // skipped.
        List<Podcast> items = (List<Podcast>) getItemData().getValue();
        if (items != null) {
            items.clear();
        }
    }

    public void setId(String id) {
        postData.put("feed_id", id);
    }
}
