/*
 * Loads the list of radio areas from the service as a JSON array and turns each element into a
 * RadioArea. Signing, caching and list handling come from the base classes. This class supplies
 * the path given at construction, a GET call, the parser and a five-day cache lifetime.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;

import download.HttpClient;

/**
 * 区域列表数据加载
 */
public class AreasDS extends BaseOurServiceDataSource<RadioArea> {
    private final String requestPath;

    public AreasDS(String requestPath) {
        this.requestPath = requestPath;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.get(url, postData, callback);
    }

    @Override
    protected List<RadioArea> parser(String dataJson) throws JSONException {
        JSONArray jsonArray = new JSONArray(dataJson);
        List<RadioArea> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            RadioArea area = new RadioArea();
            // code and name are required, so a missing one makes getString throw and the whole
            // parse fail; lang and state fall back instead. E.g. {"code":"","name":"X","state":1}
            // yields code "global", lang "unknown", withCity true.
            area.code = jsonObject.getString("code");
            area.title = jsonObject.getString("name");
            area.lang = jsonObject.optString("lang","unknown");
            area.withCity = jsonObject.optInt("state", 0) == 1;
            if (TextUtils.isEmpty(area.code)) {
                area.code = "global";
            }
            list.add(area);
        }
        return list;
    }

    @Override
    protected long getCacheExpiration() {
        // Five days is 432,000,000 ms; a cached list younger than this is served with no network
        // call.
        return CACHE_DURATION_LONG;
    }

    @Override
    protected void preload() {

    }

    @Override
    protected String getRequestPath() {
        return requestPath;
    }
}
