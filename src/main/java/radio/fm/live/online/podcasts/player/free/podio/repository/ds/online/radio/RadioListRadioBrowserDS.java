/*
 * Loads pages of stations from the radio browser hosts at a caller-set path, using offset and
 * limit post parameters. Entries that share a server UUID are merged into one MediaItem with
 * several URLs. preload() derives the offset from how many items are already published, parser()
 * builds the page and sets the more-pages flag from the raw entry count, and the published list
 * serves as the media items.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.IMediaListDataSource;

import download.HttpClient;

public class RadioListRadioBrowserDS extends BaseRadioBrowserDataSource<MediaItem>
        implements IMediaListDataSource {

    /**
     * Maps a server UUID to the first item seen with it. It is created on the first parse and
     * emptied after each one, so merging happens only within a single response.
     */
    private HashMap<String, MediaItem> itemHashMap;
    private String requestPath;

    @Override
    protected int httpRequest(String url, Map<String, String> postData, HttpClient.Callback callback) {
        return httpClient.request(url, postData, callback);
    }

    @Override
    protected final void preload() {
        List<MediaItem> items = (List<MediaItem>) getMediaItems().getValue();
        final int size = items == null ? 0 : items.size();
        // With 100 items published, the next request asks for offset 100 and limit 50; with
        // nothing published yet, the offset is 0.
        postData.put("offset", "" + size);
        postData.put("limit", "" + getPageLimit());
    }

    @Override
    protected List<MediaItem> parser(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        final int jsonLength = jsonArray.length();
        List<MediaItem> rs = new ArrayList<>(jsonLength);
        if (itemHashMap == null) {
            itemHashMap = new HashMap<>(jsonLength);
        }
        for (int i = 0; i < jsonLength; i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String url = object.getString("url");
            // Entries with an empty URL are dropped but still count towards the page-size check.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            MediaItem mediaItem = new MediaItem();
            String serverUuid = object.optString("serveruuid");
            // An absent or empty server UUID skips merging. For a repeated UUID, the URL is added
            // to the earlier item and the entry itself is skipped, so two entries with the same
            // UUID and URLs a and b give one item holding a, then b.
            if (!serverUuid.isEmpty()) {
                MediaItem mediaItem1 = itemHashMap.get(serverUuid);
                if (mediaItem1 != null) {
                    mediaItem1.addUrl(url);
                    continue;
                } else {
                    itemHashMap.put(serverUuid, mediaItem);
                }
            }
            mediaItem.addUrl(url);
            mediaItem.mediaId = object.getString("stationuuid");
            mediaItem.title = object.getString("name").replaceAll("\n", " ").trim();
            mediaItem.icon = object.getString("favicon");
            mediaItem.tag = object.getString("tags");
            mediaItem.area = object.getString("country");
            mediaItem.areaCode = object.getString("countrycode");
            mediaItem.mediaType = MediaItem.TYPE_RADIO;
            mediaItem.duration = -1L;
            mediaItem.progress = -1L;
            rs.add(mediaItem);
        }
        itemHashMap.clear();
        setHaveMore(jsonLength >= getPageLimit());
        return rs;
    }

    @Override
    public LiveData getMediaItems() {
        return itemData;
    }

    protected int getPageLimit() {
        return 50;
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
