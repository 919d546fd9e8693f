/*
 * Loads the full genre tree for one language. setLanguage stores "lang" in postData, the response
 * array holds top-level genres, and nested "subs" are parsed recursively into each genre.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;

import download.HttpClient;

/**
 * 全量分类数据
 */

public class PodcastGenresDS extends BaseOurServiceDataSource<PodcastGenre> {
    /**
     * Does nothing, so any list already held stays as it is while loading.
     */
    @Override
    protected void preload() {

    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, postData, callback);
    }

    @Override
    protected long getCacheExpiration() {
        // 5 days
        return 432000000L;
    }

    @Override
    protected String getRequestPath() {
        return "/v1.0/podcast/categories";
    }

    public void setLanguage(String language) {
        postData.put("lang", language);
    }

    @Override
    protected List<PodcastGenre> parser(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray(result);
        List<PodcastGenre> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(parserItem(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Calls itself for each entry of "subs", so nesting can go to any depth. "name" and "cover"
     * are required because getString throws when they are missing, while "id" and "weight" fall
     * back to 0.
     */
    private PodcastGenre parserItem(JSONObject json) throws JSONException {
        PodcastGenre genre = new PodcastGenre();
        genre.id = json.optInt("id");
        genre.name = json.getString("name");
        genre.cover = json.getString("cover");
        genre.weight = json.optInt("weight");

        JSONArray subGenres = json.optJSONArray("subs");
        if (subGenres != null) {
            for (int i = 0; i < subGenres.length(); i++) {
                genre.addGenre(parserItem(subGenres.getJSONObject(i)));
            }
        }
        return genre;
    }
}
