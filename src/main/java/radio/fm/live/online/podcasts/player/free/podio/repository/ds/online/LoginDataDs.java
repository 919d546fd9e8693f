/*
 * Logs a user in against a fixed service path with a signed POST carrying the ids passed to setUp.
 * The response's user_id and sync_version become a single-element LoginData list.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.LoginData;

import download.HttpClient;

public final class LoginDataDs extends BaseOurServiceDataSource<LoginData> {
    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        // 使用POST
        return this.httpClient.post(url, null, postData, callback);
    }

    /**
     * Must run before request(), since preRequest signs whatever the map holds then; repeated
     * calls overwrite the same three keys.
     */
    public final void setUp(String thirdId, int pType, String device) {
        Map<String, String> map = this.postData;
        map.put("p_uid", thirdId);
        Map<String, String> map2 = this.postData;
        map2.put("p_type", String.valueOf(pType));
        Map<String, String> map3 = this.postData;
        map3.put("device", device);
    }

    @Override
    protected void preload() {
    }

    @Override
    protected String getRequestPath() {
        return "/v1.0/podcast/user/login";
    }

    @Override
    protected List<LoginData> parser(String dataJson) throws JSONException {
        // Missing fields do not fail the parse: optString yields an empty id and optLong yields 0.
        JSONObject json = new JSONObject(dataJson);
        String userId = json.optString("user_id");
        long syncVersion = json.optLong("sync_version");
        List<LoginData> list = new ArrayList<>();
        list.add(new LoginData(userId, syncVersion));
        return list;
    }
}
