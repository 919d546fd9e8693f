/*
 * Posts a published_ts value to a feed's recent-episodes path and merges the returned episodes
 * into the feed's on-disk protobuf cache. setUp must run before the request, because feedId fills
 * both the request path and the cache key. parser converts the response to protos, places them
 * ahead of any cached ones and rewrites the cache entry. It returns that merged list, not the raw
 * response items.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast

import download.HttpClient
import org.json.JSONArray
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.ParseMediaItemProto
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.NewDiskCacheHelper

class EpisoIncrementByIdDs : BaseOurServiceDataSource<ParseMediaItemProto.MediaItemProto>() {


    /**
     * Empty until setUp runs. Until then the request path holds an empty segment and cache lookups
     * use an empty key.
     */
    private var feedId = ""
    private var published_ts = ""

    init {
        setHaveMore(false)
    }

    override fun getRequestPath(): String {
        return "/v1.0/podcast/$feedId/episodes/recent"
    }

    override fun httpRequest(
        url: String?,
        postData: MutableMap<String, String>?,
        callBack: HttpClient.Callback?
    ): Int {

        return httpClient.post(url, null, postData, null, callBack)
    }

    /**
     * Also writes published_ts into postData, so it is sent as a POST field.
     */
    fun setUp(feedId: String, published_ts: String) {
        this.feedId = feedId
        this.published_ts = published_ts
        postData["published_ts"] = published_ts
    }


    override fun preload() {

    }

    override fun parser(result: String?): MutableList<ParseMediaItemProto.MediaItemProto> {
        val array = JSONArray(result)
        val list = mutableListOf<ParseMediaItemProto.MediaItemProto>()
        var cacheList = mutableListOf<ParseMediaItemProto.MediaItemProto>()
        for (i in 0 until array.length()) {
            val episoObj = array.getJSONObject(i)
            val episoItem = PodcastParser.parserProtoEpisode(episoObj)
            if (null != episoItem) list.add(episoItem)
        }
        // The merge happens only when the feed already has a cache entry and the response produced
        // at least one episode. For example, 2 new and 5 cached items are rewritten as one 7-item
        // entry, with the new items first. Unreadable bytes drop the entry instead.
        if (NewDiskCacheHelper.getInstance().isCached(feedId) && list.size > 0) {
            val bytes = NewDiskCacheHelper.getInstance().getBytes(feedId)
            if (null != bytes) {
                //获取缓存的数据
                val cacheDsList =
                    ParseMediaItemProto.MediaItemList.parseFrom(bytes).mediaItemProtosList
                //add到现在的数据的index 0位置
                val combineList = list + cacheDsList
                cacheList = combineList.toMutableList()
                NewDiskCacheHelper.getInstance()
                    .remove(feedId)//remove the old cache then write the new data
                val listBuilder = ParseMediaItemProto.MediaItemList.newBuilder()
                listBuilder.addAllMediaItemProtos(combineList)
                val tobyteArray = listBuilder.build().toByteArray()
                NewDiskCacheHelper.getInstance()
                    .putByteArray(
                        feedId,
                        tobyteArray,
                        combineList[0].pubDate
                    )//combinList[0] is the nearest item
            } else {
                NewDiskCacheHelper.getInstance().remove(feedId)
            }
        }
        // Holds the merged list only after a merge. With no prior cache, an empty response or
        // missing bytes, the caller gets an empty list.
        return cacheList
    }
}
