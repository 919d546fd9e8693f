/*
 * Uploads a user's sync data to the user-sync path as a POST of three form fields: the user id,
 * the serialized data and a version number. The reply is read by Gson into one SyncFavoriteData,
 * returned as a one-element list. setUp must be called before the request.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SyncFavoriteData;

import download.HttpClient;

public final class SyncFavoriteDataDs extends BaseOurServiceDataSource<SyncFavoriteData> {

    @Override
    protected List<SyncFavoriteData> parser(String result) {
        List<SyncFavoriteData> data = new ArrayList<>();
        // Gson returns null for an empty body, so requireNonNull turns that case into an exception
        // instead of adding a null item.
        data.add(Objects.requireNonNull(new Gson().fromJson(result, SyncFavoriteData.class)));
        return data;
    }

    @Override
    protected String getRequestPath() {
        return URLs.OUR_SERVICE_SYNC_DATA;
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData,
                              HttpClient.Callback callBack) {
        return httpClient.post(url, null, postData, callBack);
    }

    public final void setUp(String userId, String syncData, long version) {
        postData.put("user_id", userId);
        postData.put("user_data", syncData);
        // The version goes out as a decimal string; for example, 42L becomes "42".
        postData.put("version", String.valueOf(version));
    }

    @Override
    protected void preload() {

    }

}
