/*
 * Loads the radio browser's language list, drops entries without a language code, and orders the
 * rest by station count with the most stations first. The list is published through the inherited
 * item LiveData and cached five times longer than the base lifetime.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioLanguage;

import download.HttpClient;

public class RadioLanguageDS extends BaseRadioBrowserDataSource<RadioLanguage> {
    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, postData, callback);
    }

    @Override
    protected List<RadioLanguage> parser(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        List<RadioLanguage> rs = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String iso639 = object.getString("iso_639");
            // A JSON null read with getString comes back as the text null, so such entries have no
            // usable code and are skipped.
            if ("null".equals(iso639)) {
                continue;
            }
            RadioLanguage radioCountry = new RadioLanguage();
            radioCountry.name = object.getString("name");
            radioCountry.code = iso639;
            // stationcount must be present and numeric, or getInt throws and the whole list fails
            // to parse.
            radioCountry.stationCount = object.getInt("stationcount");
            rs.add(radioCountry);
        }

        // Descending order: station counts 3, 10 and 7 come out as 10, 7, 3.
        Collections.sort(rs, (o1, o2) -> Integer.compare(o2.stationCount, o1.stationCount));
        return rs;
    }

    @Override
    protected long getCacheExpiration() {
        // Five times the base lifetime, so one day becomes five.
        return super.getCacheExpiration() * 5;
    }

    public LiveData getLanguageData() {
        return itemData;
    }

    @Override
    protected String getRequestPath() {
        return "/json/languages";
    }

    @Override
    protected void preload() {

    }
}
