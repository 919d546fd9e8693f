/*
 * Base class for keyword searches. setSearchKey cancels any running request, then sets or removes
 * "keyword". preRequest answers with an empty list when no keyword is set. parser maps the
 * top-level JSON array through the subclass's parserItem, and afterwards marks that there are no
 * more pages.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;

import download.HttpClient;

public abstract class SearchListDataSource<T> extends BaseOurServiceDataSource<T> {
    @Override
    protected void preload() {

    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, null, postData, null, callback);
    }

    @Override
    protected boolean preRequest() {
        // Without a keyword it reports an empty result itself instead of handing over to the base
        // class's check.
        if (postData.containsKey("keyword")) {
            return super.preRequest();
        } else{
            onRequestSuccess(new ArrayList<T>());
            return true;
        }
    }

    public void setSearchKey(String searchKey) {
        cancel();
        // TextUtils.isEmpty is true for both null and "", and either one removes the keyword.
        if (TextUtils.isEmpty(searchKey)) {
            postData.remove("keyword");
        } else {
            postData.put("keyword", searchKey);
        }
    }

    @Override
    protected List<T> parser(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray(result);
        List<T> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(parserItem(jsonArray.getJSONObject(i)));
        }
        // Each successful parse marks the results as complete, so searches are single-page.
        setHaveMore(false);
        return list;
    }

    /**
     * 解析单个item
     */
    protected abstract T parserItem(JSONObject json) throws JSONException;
}
