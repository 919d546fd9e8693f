/*
 * Loads the episode list of one source podcast from a path built with that podcast's id. On a JSON
 * array reply, parser builds two things for each element: a MediaItem to return and a protobuf
 * record. The records are serialized into cacheByte for getProtoCacheByte, and the first record's
 * pubDate is kept for getLastPubDate. If the reply is not usable as an array, parser reads it as a
 * podcast object and returns its episodes; cacheByte and lastPubdata are then left as they were.
 * parseCacheByte turns cached bytes back into MediaItems. The cache key is the podcast id when one
 * exists.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.NewBaseOurServiceDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.URLs;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

import download.HttpClient;

import app.util.DebugLog;

public final class PodcastEpisodesByIdDS extends NewBaseOurServiceDataSource<MediaItem> {

    /**
     * Stays null until an array reply yields at least one record; getLastPubDate then reports 0.
     */
    private Long lastPubdata;
    /**
     * Only the array branch of parser rebuilds this field, so after an object reply it may still
     * hold an earlier result.
     */
    private byte[] cacheByte;
    private Podcast srcPodcast;

    public PodcastEpisodesByIdDS(Podcast srcPodcast) {
        setHaveMore(false);
        this.srcPodcast = srcPodcast;
    }

    @Override
    protected String getCacheJson(String result) {
        // Despite the local name, this is the JSON to cache: PodcastParser.toJson of the podcast
        // and raw reply, or "" when there is no source podcast.
        String cacheKey = srcPodcast == null ? "" : PodcastParser.toJson(srcPodcast, result);
        return cacheKey;
    }

    @Override
    protected String getCacheKey() {
        // Falls back to the base class's key when there is no podcast or its id is empty.
        String cacheKey = srcPodcast == null || TextUtils.isEmpty(srcPodcast.id) ? super.getCacheKey() : srcPodcast.id;
        // This throws NullPointerException if the fallback key is null.
        return Objects.requireNonNull(cacheKey);
    }

    @Override
    protected List<MediaItem> parseCacheByte(byte[] result) {
        List<MediaItem> data = null;
        try {
            // parseFrom decodes the bytes stored from cacheByte. Each record is then mapped back
            // to a MediaItem in stored order.
            ParseMediaItemProto.MediaItemList list = ParseMediaItemProto.MediaItemList.parseFrom(result);
            data = new ArrayList<>();
            int size = list.getMediaItemProtosList().size();
            for (int i = 0; i < size; i++) {
                data.add(PodcastParser.INSTANCE.getMediaItemFromProto(list.getMediaItemProtos(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    @Override
    protected long getLastPubDate() {
        // For example, if the first record had pubDate 1700000000, that value is returned; with no
        // records, 0.
        long last = lastPubdata == null ? 0L : lastPubdata;
        return last;
    }

    @Override
    protected List<MediaItem> parser(String result) throws JSONException {
        DebugLog.logger.d("PodcastEpisodesByIdDS", "result = " + result);
        List<MediaItem> data = null;
        try {
            JSONArray array = new JSONArray(result);
            data = new ArrayList<>(array.length());
            ArrayList<ParseMediaItemProto.MediaItemProto> cacheData = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // The thumbnail and id of the source podcast are passed for each episode, or null
                // for both when there is no source podcast.
                data.add(PodcastParser.parserEpisode(array.getJSONObject(i),
                                                     srcPodcast != null ? srcPodcast.thumbnail : null,
                                                     srcPodcast != null ? srcPodcast.id : null));
                // The same element is parsed a second time into a protobuf record. A null record
                // is skipped, so the cached list can be shorter than the returned list.
                ParseMediaItemProto.MediaItemProto proto = PodcastParser.parserProtoEpisode(array.getJSONObject(i),
                                                             srcPodcast != null ? srcPodcast.thumbnail : null,
                                                             srcPodcast != null ? srcPodcast.id : null);
                if (proto != null) {
                    cacheData.add(proto);
                }
            }
            // All episodes come in one reply, so no further page is ever requested.
            setHaveMore(false);
            ParseMediaItemProto.MediaItemList.Builder list = ParseMediaItemProto.MediaItemList.newBuilder();
            list.addAllMediaItemProtos(cacheData);
            // The bytes are written even when no records were built, which stores an empty list.
            cacheByte = list.build().toByteArray();
            if (cacheData.size() > 0) {
                // Uses the first record in response order, not the largest date among them.
                lastPubdata = cacheData.get(0).getPubDate();
            }
        } catch (JSONException e) {
            // Not an episode array: parse as a podcast object holding its episodes.
            JSONObject jsonObject = new JSONObject(result);
            data = PodcastParser.parserPodcast(jsonObject, srcPodcast != null ? srcPodcast.thumbnail : null).getEpisodes();
            // A podcast object without episodes still yields an empty list, never null.
            if (data == null) {
                data = new ArrayList<>();
            }
        }
        return data;
    }

    @Override
    protected String getRequestPath() {
        // When the id is missing, the template is returned unformatted with its literal %s.
        return srcPodcast == null || TextUtils.isEmpty(srcPodcast.id) ? URLs.OUR_SERVICE_PODCAST_EPISODES : String.format(Locale.ENGLISH, URLs.OUR_SERVICE_PODCAST_EPISODES, srcPodcast.id);
    }

    @Override
    protected int httpRequest(String url,
                              Map<String, String> postData,
                              HttpClient.Callback callBack) {
        return httpClient.getWithHeaders(url, null, postData, callBack);
    }

    @Override
    protected void preload() {
        // Clears the held item list in place; a null value is left alone.
        List<MediaItem> items = (List<MediaItem>) getItemData().getValue();
        if (items != null) {
            items.clear();
        }
    }

    @Override
    protected byte[] getProtoCacheByte() {
        return cacheByte;
    }

}
