/*
 * Fetches the categories for one label type from the service and parses them into RadioCategory
 * entries. The app's current language is added to the post data before each request, and results
 * are cached for five days.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioCategory;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;

import download.HttpClient;

import app.util.LanguageHelper;

public class RadioCategoriesDS extends BaseOurServiceDataSource<RadioCategory> {

    private final int labelType;

    public RadioCategoriesDS(int labelType) {
        this.labelType = labelType;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, postData, callback);
    }

    @Override
    protected String getRequestPath() {
        // For label type 3 the path is /v1.0/fm/categories/3.
        return "/v1.0/fm/categories/" + labelType;
    }

    @Override
    protected List<RadioCategory> parser(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        // Each array element must have cover, key and title; getString throws JSONException when
        // one is missing, which fails the whole parse.
        final List<RadioCategory> rs = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            RadioCategory newsCategory = new RadioCategory();
            newsCategory.cover = object.getString("cover");
            newsCategory.key = object.getString("key");
            newsCategory.title = object.getString("title");
            rs.add(newsCategory);
        }
        return rs;
    }

    @Override
    protected boolean preRequest() {
        // Set again on every request, so a language change takes effect on the next one;
        // super.preRequest decides the return value.
        postData.put("lang", LanguageHelper.getLanguage());
        return super.preRequest();
    }

    @Override
    protected void preload() {

    }

    @Override
    protected long getCacheExpiration() {
        // 1000 × 3600 × 24 × 5 = 432,000,000, which is five days in milliseconds.
        return 1000L * 3600 * 24 * 5;
    }

    public LiveData getCategoryData() {
        return itemData;
    }
}
