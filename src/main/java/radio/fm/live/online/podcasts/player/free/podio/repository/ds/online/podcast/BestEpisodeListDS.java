/*
 * Fetches trending episodes, optionally filtered by language, with a GET that passes postData to
 * the client. The reply must be a top-level JSON array, and each element becomes one MediaItem
 * through PodcastParser. There is no paging: every parse marks the source as having no more data.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.URLs;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

import download.HttpClient;

/**
 * 分集列表
 */

public class BestEpisodeListDS extends BaseOurServiceDataSource<MediaItem> {

    @Override
    protected List<MediaItem> parser(String result) throws JSONException {
        JSONArray array = new JSONArray(result);
        List<MediaItem> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // A non-object element or a malformed body throws JSONException out of parser, and the
            // items built so far are discarded.
            list.add(PodcastParser.parserEpisode(array.getJSONObject(i)));
        }
        // The trending list comes in a single response, so further loads are turned off after
        // every parse.
        setHaveMore(false);
        return list;
    }

    @Override
    protected String getRequestPath() {
        return URLs.OUR_SERVICE_EPISODE_TRENDING_BY_LANG;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData,
                              HttpClient.Callback callBack) {
        return httpClient.get(url, postData, callBack);
    }

    @Override
    protected void preload() {

    }

    public void setLanguage(String code) {
        if (code == null) {
            // Removing the key on null keeps a language set by an earlier call from being sent
            // again.
            postData.remove("lang");
        } else {
            postData.put("lang", code);
        }
    }
}
