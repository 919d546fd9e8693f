/*
 * Pages through trending podcasts. The result is filtered by area and language, or taken from the
 * category path when a genre id is set. preload writes the current page number into postData.
 * parser reads the "list" array into Podcast objects and then advances the page. It decides
 * whether more pages exist by comparing the number of returned items with the reply's "size"
 * field. clearData resets paging so the next load starts again at page 1.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.URLs;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

import download.HttpClient;

public class BestPodcastListDS extends BaseOurServiceDataSource<Podcast> {

    /**
     * One-based page counter, shared between preload, which sends it, and parser, which advances
     * it.
     */
    private int page = 1;

    @Override
    public void clearData() {
        super.clearData();
        // Without this reset, a cleared source would go on requesting the page after the last one
        // fetched.
        page = 1;
    }

    @Override
    protected String getRequestPath() {
        String requestPath = URLs.OUR_SERVICE_PODCASTS_TRENDING_BY_AREA;
        // The mere presence of "cate" chooses the category path. setGenreId(null) removes the key
        // and switches back to the area path.
        if (postData.containsKey("cate")) {
            requestPath = URLs.OUR_SERVICE_PODCASTS_TRENDING_BY_CATE;
        }
        return requestPath;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData,
                              HttpClient.Callback callBack) {
        return httpClient.get(url, postData, callBack);
    }

    @Override
    protected void preload() {
        // The page is written into postData on every load, so each request carries the counter's
        // current value.
        postData.put("page", page + "");
    }

    public void setAreaCode(String code) {
        if (code == null) {
            postData.remove("area");
        } else {
            postData.put("area", code);
        }
    }

    public void setGenreId(String id) {
        if (id == null) {
            postData.remove("cate");
        } else {
            postData.put("cate", id);
        }
    }

    public void setLanguage(String code) {
        if (code == null) {
            postData.remove("lang");
        } else {
            postData.put("lang", code);
        }
    }

    @Override
    protected List<Podcast> parser(String result) throws JSONException {
        JSONObject root = new JSONObject(result);
        JSONArray array = root.getJSONArray("list");
        List<Podcast> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(PodcastParser.parserPodcast(array.getJSONObject(i)));
        }
        // The counter moves forward only after the list has been read, so a body without "list"
        // leaves the page unchanged.
        page++;
        // A full page means more may follow. For example, with size 20, a reply of 20 items keeps
        // loading and 13 items stops it.
        setHaveMore(list.size() >= root.getInt("size"));
        return list;
    }

}
