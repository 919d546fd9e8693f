/*
 * Loads pages of radio stations from the service at a path set by the caller and turns each JSON
 * entry into a MediaItem with its playable stream URLs. preload() writes the current page number
 * into the shared post data, parser() advances it after each parsed response and decides whether
 * more pages exist, and clearData() rewinds it to 1. setRequestPath has to be called before the
 * first request; otherwise getRequestPath returns null.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.IMediaListDataSource;

import download.HttpClient;

public class RadioListOurServiceDS extends BaseOurServiceDataSource<MediaItem>
        implements IMediaListDataSource {

    private int page = 1;

    private String requestPath;

    @Override
    public void clearData() {
        super.clearData();
        page = 1;
    }

    @Override
    public LiveData getMediaItems() {
        return getItemData();
    }

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, postData, callback);
    }

    @Override
    protected final void preload() {
        postData.put("page", "" + page);
    }

    @Override
    protected List<MediaItem> parser(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        final List<MediaItem> rs = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            MediaItem mediaItem = new MediaItem();
            JSONArray streams = object.getJSONArray("streams");
            final int streamCount = streams.length();
            // Stations with an empty streams array are dropped, yet they still count towards the
            // size check below.
            if (streamCount == 0) {
                continue;
            }
            for (int j = 0; j < streamCount; j++) {
                String s = streams.getJSONObject(j).getString("stream");
                if (s.startsWith("http") || s.startsWith("rtmp")) {
                    mediaItem.addUrl(s);
                } else {
                    mediaItem.addUrl("https://" + s);
                    mediaItem.addUrl("http://" + s);
                }
            }
            mediaItem.mediaId = object.getString("id");
            // Line breaks in titles become spaces so that each title shows on one line.
            mediaItem.title = object.getString("title").replaceAll("\n", " ").trim();
            mediaItem.icon = object.getString("icon");
            mediaItem.area = object.getString("loc");
            // sty is optional, and optString yields an empty string when it is absent; the other
            // fields throw if missing.
            mediaItem.tag = object.optString("sty");
            mediaItem.areaCode = object.getString("area");
            mediaItem.mediaType = MediaItem.TYPE_RADIO;
            mediaItem.duration = -1L;
            mediaItem.progress = -1L;
            rs.add(mediaItem);
        }
        // Advanced once per parsed response, so the next preload asks for the following page.
        page += 1;
        // More pages are assumed while the page's entries, skipped ones included, number at
        // least the response's size value.
        setHaveMore(jsonArray.length() >= jsonObject.getInt("size"));
        return rs;
    }

    @Override
    public Map<String, String> getRequestData() {
        return postData;
    }

    @Override
    protected String getRequestPath() {
        return requestPath;
    }

    @Override
    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }
}
